/*
 * Builds the option set for a polyline edge router, copies the chosen option values into a fresh
 * EdgeRoutingSettings on each run, and starts the layout with them. runLayout calls
 * applyLayoutOptions, then installListeners, then launchLayout inside a try block, and calls
 * removeListeners in its finally block, so a listener put on the graph for this run is taken off
 * even when the layout throws. The two boolean fields carry state from installListeners to
 * removeListeners: each records whether this provider itself put the listener on the graph.
 * applyLayoutOptions turns the enum option strings into byte codes and cost weights.
 */
package app.edges;

import app.layout.LayoutKeys2;
import layout.router.polyline.CostWeights;
import layout.router.polyline.EdgeRoutingSettings;
import layout.router.polyline.GridParameters;
import layout.router.polyline.SpacingSettings;
import app.options.DependencyManager;
import app.options.OptionEntry;
import app.options.OptionGroup;
import app.options.OptionSet;
import app.table.Graph;

/**
 * Layout provider for the polyline edge router. It exposes the router settings as options and restricts the routed
 * edges to the chosen scope.
 */
public class PolylineEdgeRouter extends AbstractLayoutProvider {
    /** identifier for this layout provider. */
    private static final String POLYLINE_EDGE_ROUTER_ID = "POLYLINE_EDGE_ROUTER";

    protected static final String LAYOUT_KEY = "LAYOUT";
    
    protected static final String SCOPE_KEY = "SCOPE";
    /**
     * The order of these values in the scope enum matters: index 0 is all edges and index 1 is
     * selected edges, which is how createLayoutOptions picks the default.
     */
    protected static final String SCOPE_ALL_EDGES_VALUE = "SCOPE_ALL_EDGES";
    protected static final String SCOPE_SELECTED_EDGES_VALUE = "SCOPE_SELECTED_EDGES";
    protected static final String SCOPE_NODES_VALUE = "SCOPE_EDGES_AT_SELECTED_NODES";
    
    /**
     * applyLayoutOptions turns each strategy into a pair of cost weights. The node crossing cost
     * is always 3, and the edge crossing cost is 1, 0 or 5.
     */
    protected static final String OPTIMIZATION_STRATEGY_KEY = "OPTIMIZATION_STRATEGY";
    protected static final String STRATEGY_BALANCED_VALUE = "STRATEGY_BALANCED";
    protected static final String STRATEGY_MIN_BENDS_VALUE = "STRATEGY_MINIMIZE_BENDS";
    protected static final String STRATEGY_MIN_CROSSINGS_VALUE = "STRATEGY_MINIMIZE_CROSSINGS";
    
    protected static final String MONOTONIC_RESTRICTION_KEY = "MONOTONIC_RESTRICTION";
    
    /**
     * applyLayoutOptions maps these values to the byte codes 0, 2, 1 and 3, in the order they are
     * listed here.
     */
    protected static final String MONOTONIC_NONE_VALUE = "MONOTONIC_NONE";
    protected static final String MONOTONIC_HORIZONTAL_VALUE = "MONOTONIC_HORIZONTAL";
    protected static final String MONOTONIC_VERTICAL_VALUE = "MONOTONIC_VERTICAL";
    protected static final String MONOTONIC_BOTH_VALUE = "MONOTONIC_BOTH";
    
    /**
     * Used as the title of the option group that holds the five minimal distance entries, not as
     * an option of its own.
     */
    protected static final String MINIMAL_DISTANCES_KEY = "MINIMAL_DISTANCES";
    protected static final String MIN_EDGE_TO_EDGE_DISTANCE_KEY = "MINIMAL_EDGE_TO_EDGE_DISTANCE";
    protected static final String MIN_NODE_TO_EDGE_DISTANCE_KEY = "MINIMAL_NODE_TO_EDGE_DISTANCE";
    protected static final String MIN_NODE_CORNER_DISTANCE_KEY = "MINIMAL_NODE_CORNER_DISTANCE";
    protected static final String MIN_FIRST_SEGMENT_LENGTH_KEY = "MINIMAL_FIRST_SEGMENT_LENGTH";
    protected static final String MIN_LAST_SEGMENT_LENGTH_KEY = "MINIMAL_LAST_SEGMENT_LENGTH";
    
    protected static final String GRID_SETTINGS_KEY = "GRID_SETTINGS";
    protected static final String GRID_ENABLED_KEY = "GRID_ENABLED";
    protected static final String GRID_SPACING_KEY = "GRID_SPACING";
    
    protected static final String CONSIDER_NODE_LABELS_KEY = "CONSIDER_NODE_LABELS";
    protected static final String CONSIDER_EDGE_LABELS_KEY = "CONSIDER_EDGE_LABELS";
    protected static final String ENABLE_REROUTING_KEY = "ENABLE_REROUTING";
    /**
     * An integer option given in seconds, where 0 is turned into an unlimited duration when the
     * layout runs.
     */
    protected static final String MAXIMAL_DURATION_KEY = "MAXIMAL_DURATION";
    
    protected static final String POLYLINE_ROUTING_KEY = "POLYLINE_ROUTING";
    protected static final String ENABLE_POLYLINE_ROUTING_KEY = "ENABLE_POLYLINE_ROUTING";
    protected static final String PREFERRED_POLYLINE_SEGMENT_LENGTH_KEY = "PREFERRED_POLYLINE_SEGMENT_LENGTH";

    /** whether a listener for selected edges has been added to the layout graph. */
    private boolean addedSelectedEdgesListener;
    
    /** whether a listener for selected nodes has been added to the layout graph. */
    private boolean addedNodesListener;

    /**
     * Creates an instance of the polyline edge router layout provider.
     */
    public PolylineEdgeRouter() {
        super(POLYLINE_EDGE_ROUTER_ID);
        setLayoutFlag(true);
    }

    /**
     * {@inheritDoc}
     */
    protected OptionSet createLayoutOptions() {
        // The option set takes the provider name given to the superclass, so its keys are grouped
        // under that identifier.
        OptionSet options = new OptionSet(getName());

        DependencyManager dependencies = new DependencyManager(options);
        
        // A default-constructed settings object supplies the initial values shown for most
        // options, so the dialog starts from the router's own defaults.
        EdgeRoutingSettings settings = new EdgeRoutingSettings();
        SpacingSettings spacing = settings.getSpacing();
        GridParameters grid = settings.getGrid();
        
        // Layout settings
        options.addSection(LAYOUT_KEY);
        
        // Any nonzero default scope code selects index 1 (selected edges), and only 0 selects
        // index 0 (all edges). The third choice, edges at selected nodes, is never the default.
        boolean selectedEdgesDefault = settings.getScope() == 0 ? false : true;
        options.addEnum(SCOPE_KEY,
                new String[] { SCOPE_ALL_EDGES_VALUE, SCOPE_SELECTED_EDGES_VALUE, SCOPE_NODES_VALUE }, selectedEdgesDefault ? 1 : 0);
        
        options.addEnum(OPTIMIZATION_STRATEGY_KEY, new String[] {
                STRATEGY_BALANCED_VALUE, STRATEGY_MIN_BENDS_VALUE, STRATEGY_MIN_CROSSINGS_VALUE }, 0);
        
        // The default index is the byte returned by getMonotonic, used directly as a position in
        // this four-entry array.
        options.addEnum(MONOTONIC_RESTRICTION_KEY,
                new String[] { MONOTONIC_NONE_VALUE, MONOTONIC_HORIZONTAL_VALUE, MONOTONIC_VERTICAL_VALUE, MONOTONIC_BOTH_VALUE },
                spacing.getMonotonic());
        
        OptionGroup minDistancesGroup = new OptionGroup();
        // The group title is stored as a plain value under the key "OptionGroup.title" rather than
        // being set through a dedicated setter.
        minDistancesGroup.putValue("OptionGroup.title", MINIMAL_DISTANCES_KEY);
        
        minDistancesGroup.add(options.addDouble(MIN_EDGE_TO_EDGE_DISTANCE_KEY, spacing.getEdgeToEdge()));
        minDistancesGroup.add(options.addDouble(MIN_NODE_TO_EDGE_DISTANCE_KEY, settings.getNodeToEdgeDistance()));
        minDistancesGroup.add(options.addDouble(MIN_NODE_CORNER_DISTANCE_KEY, spacing.getNodeCorner()));
        minDistancesGroup.add(options.addDouble(MIN_FIRST_SEGMENT_LENGTH_KEY, spacing.getFirstSegment()));
        minDistancesGroup.add(options.addDouble(MIN_LAST_SEGMENT_LENGTH_KEY, spacing.getLastSegment()));
        
        OptionGroup gridSettingsGroup = new OptionGroup();
        gridSettingsGroup.putValue("OptionGroup.title", GRID_SETTINGS_KEY);
        
        // The grid checkbox starts checked only when the default settings carry a non-null grid.
        // Without a grid, the spacing field falls back to 10.
        OptionEntry useGrid = gridSettingsGroup.add(options.addBoolean(GRID_ENABLED_KEY, grid != null));
        OptionEntry gridSpacing = gridSettingsGroup.add(options.addDouble(GRID_SPACING_KEY, grid != null ? grid.getSpacing() : 10));
        // Registers the grid spacing entry as dependent on the grid-enabled entry holding true.
        dependencies.addDependency(useGrid, true, gridSpacing);

        options.addBoolean(CONSIDER_NODE_LABELS_KEY, settings.getConsiderNodeLabels());
        options.addBoolean(CONSIDER_EDGE_LABELS_KEY, settings.getConsiderEdgeLabels());
        options.addBoolean(ENABLE_REROUTING_KEY, settings.getEnableRerouting());
        
        // The default is 0 rather than a value taken from the settings, so the run has no time
        // limit unless the user sets one.
        options.addInt(MAXIMAL_DURATION_KEY, 0);
        
        // Polyline routing settings
        options.addSection(POLYLINE_ROUTING_KEY);
        
        // Polyline routing starts enabled whatever the settings default is, and the preferred
        // segment length is registered as dependent on it being true.
        OptionEntry enablePolylineRouting = options.addBoolean(ENABLE_POLYLINE_ROUTING_KEY, true);
        OptionEntry preferredSegmentLength = options.addDouble(PREFERRED_POLYLINE_SEGMENT_LENGTH_KEY, settings.getPreferredSegmentLength());
        dependencies.addDependency(enablePolylineRouting, true, preferredSegmentLength);
        
        return options;
    }

    /**
     * {@inheritDoc}
     */
    protected void runLayout() {
        // A new settings object is built for every run, so nothing set during an earlier run
        // carries over. Every field the options control is written again by applyLayoutOptions.
        EdgeRoutingSettings settings = new EdgeRoutingSettings();
        
        // apply current layout settings
        OptionSet options = getLayoutOptions();
        applyLayoutOptions(settings, options);
        
        // install listeners responsible for scope options
        Graph graph = getGraph();
        // The listener has to be on the graph before launchLayout, because the router reads the
        // selection through the graph key during the run.
        installListeners(graph, options);
        
        try {
            // run layout with the given settings
            launchLayout(settings);
        } finally {
            // remove the listeners installed for this run
            removeListeners(graph, options);
        }
    }

    /**
     * Registers a selection listener for the chosen scope, unless the graph already has one for that key.
     */
    protected void installListeners(Graph graph, OptionSet options) {
        // If the graph already holds a value under selectedEdgesKey, the flag stays false and
        // nothing is put, so removeListeners later leaves that existing value in place. The early
        // return also skips the nodes check, but the scope option holds a single string, so at
        // most one branch can match.
        if (SCOPE_SELECTED_EDGES_VALUE.equals(options.getString(SCOPE_KEY))) {
            addedSelectedEdgesListener = graph.get(LayoutKeys2.selectedEdgesKey) == null;
            if (!addedSelectedEdgesListener) {
                return;
            }
            graph.put(LayoutKeys2.selectedEdgesKey, new SelectedEdgesListener(this, graph));
        }
        
        if (SCOPE_NODES_VALUE.equals(options.getString(SCOPE_KEY))) {
            // Same pattern for the node scope: the flag is true only when this call is the one
            // that adds the listener under selectedNodesKey.
            addedNodesListener = graph.get(LayoutKeys2.selectedNodesKey) == null;
            if (!addedNodesListener) {
                return;
            }
            graph.put(LayoutKeys2.selectedNodesKey, new SelectedNodesListener(this, graph));
        }
    }
    
    /**
     * Removes the selection listeners that were registered by {@link #installListeners(Graph, OptionSet)}.
     */
    protected void removeListeners(Graph graph, OptionSet options) {
        // Removal depends on both the current scope option and the flag set by installListeners.
        // That is why runLayout passes the same options object to both methods.
        if (SCOPE_SELECTED_EDGES_VALUE.equals(options.getString(SCOPE_KEY))) {
            if (!addedSelectedEdgesListener) {
                return;
            }
            // The flag is cleared before the key is removed, so a second call for the same run
            // does nothing.
            addedSelectedEdgesListener = false;
            graph.remove(LayoutKeys2.selectedEdgesKey);
        }
        
        if (SCOPE_NODES_VALUE.equals(options.getString(SCOPE_KEY))) {
            if (!addedNodesListener) {
                return;
            }
            addedNodesListener = false;
            graph.remove(LayoutKeys2.selectedNodesKey);
        }
    }
    
    /**
     * Transfers the current option values to the given router settings.
     */
    protected void applyLayoutOptions(EdgeRoutingSettings settings, OptionSet options) {
        // scope
        String scope = options.getString(SCOPE_KEY);
        // Scope strings map to the byte codes 4, 0 and 2. Any string other than the node or
        // all-edges value, including the selected-edges value, falls through to 2.
        if (SCOPE_NODES_VALUE.equals(scope)) {
            settings.setScope((byte) 4);
        } else if (SCOPE_ALL_EDGES_VALUE.equals(scope)) {
            settings.setScope((byte) 0);
        } else {
            settings.setScope((byte) 2);
        }
        
        SpacingSettings spacing = settings.getSpacing();
        
        // costs
        String strategy = options.getString(OPTIMIZATION_STRATEGY_KEY);
        CostWeights costs = spacing.getCosts();
        // For example, balanced gives node crossing cost 3 and edge crossing cost 1. Minimize
        // bends makes edge crossings free (0), and any other strategy string raises the edge
        // crossing cost to 5.
        if (strategy.equals(STRATEGY_BALANCED_VALUE)) {
            costs.setNodeCrossingCost(3);
            costs.setEdgeCrossingCost(1);
        } else if (strategy.equals(STRATEGY_MIN_BENDS_VALUE)) {
            costs.setNodeCrossingCost(3);
            costs.setEdgeCrossingCost(0);
        } else {
            costs.setNodeCrossingCost(3);
            costs.setEdgeCrossingCost(5);
        }
        
        // monotonic
        String monotonic = options.getString(MONOTONIC_RESTRICTION_KEY);
        // Both gives 3, horizontal 2, vertical 1, and any other string, including none, gives 0.
        if (monotonic.equals(MONOTONIC_BOTH_VALUE)) {
            spacing.setMonotonic((byte) 3);
        } else if (monotonic.equals(MONOTONIC_HORIZONTAL_VALUE)) {
            spacing.setMonotonic((byte) 2);
        } else if (monotonic.equals(MONOTONIC_VERTICAL_VALUE)) {
            spacing.setMonotonic((byte) 1);
        } else {
            spacing.setMonotonic((byte) 0);
        }
        
        // distances
        spacing.setEdgeToEdge(options.getDouble(MIN_EDGE_TO_EDGE_DISTANCE_KEY));
        settings.setNodeToEdgeDistance(options.getDouble(MIN_NODE_TO_EDGE_DISTANCE_KEY));
        spacing.setNodeCorner(options.getDouble(MIN_NODE_CORNER_DISTANCE_KEY));
        spacing.setFirstSegment(options.getDouble(MIN_FIRST_SEGMENT_LENGTH_KEY));
        spacing.setLastSegment(options.getDouble(MIN_LAST_SEGMENT_LENGTH_KEY));
        
        // grid settings
        boolean useGrid = options.getBoolean(GRID_ENABLED_KEY);
        if (useGrid) {
            double gridSpacing = options.getDouble(GRID_SPACING_KEY);
            // The grid origin is always (0, 0), and only the spacing comes from the options.
            // Passing null on the other branch turns grid routing off.
            settings.setGrid(new GridParameters(0, 0, gridSpacing));
        } else {
            settings.setGrid(null);
        }
        
        // other settings
        settings.setConsiderNodeLabels(options.getBoolean(CONSIDER_NODE_LABELS_KEY));
        settings.setConsiderEdgeLabels(options.getBoolean(CONSIDER_EDGE_LABELS_KEY));
        settings.setEnableRerouting(options.getBoolean(ENABLE_REROUTING_KEY));
        
        // polyline routing settings
        settings.setEnablePolylineRouting(options.getBoolean(ENABLE_POLYLINE_ROUTING_KEY));
        // The preferred segment length is copied even when polyline routing is disabled. The
        // router receives both values regardless.
        settings.setPreferredSegmentLength(options.getDouble(PREFERRED_POLYLINE_SEGMENT_LENGTH_KEY));
        
        // duration option is in seconds, 0 means no limit
        int maxDuration = options.getInt(MAXIMAL_DURATION_KEY);
        if (maxDuration == 0) {
            settings.setMaximalDuration(Long.MAX_VALUE);
        } else {
            // For example, 30 seconds becomes 30000, while 0 is mapped to Long.MAX_VALUE on the
            // branch above.
            settings.setMaximalDuration(maxDuration * 1000);
        }
    }
}
