/*
 * Builds an editable option set for orthogonal edge routing, then routes edges with a strategy
 * configured from those options. provideOptions takes its defaults from the strategy held by a
 * fresh RoutingConfig. It groups a path-finder choice, a scope choice and distance and grid
 * entries apart from three cost entries, and links entries so some depend on others. route() turns
 * the options into a strategy and a RouteDescriptor, stores a scope-specific edge filter in the
 * graph under RoutingConfig.KEY, runs routing, and then removes that filter. The active field
 * carries state between attach and detach, so only a filter this instance stored is removed.
 */
package app.edges;

import app.layout.LayouterBase;
import app.layout.routing.OrthogonalPatternStrategy;
import app.layout.routing.OrthogonalShortestPathStrategy;
import app.layout.routing.RouteDescriptor;
import app.layout.routing.RoutingConfig;
import app.options.DependencyManager;
import app.options.LayoutOptions;
import app.options.OptionEntry;
import app.options.OptionGroup;
import app.options.OptionSet;
import app.table.Graph;

public class ChannelEdgeRouter extends AbstractLayoutProvider {

    protected static final String CHANNEL_EDGE_ROUTER_ID = "CHANNEL_EDGE_ROUTER";

    protected static final String LAYOUT_OPTIONS_ID = "LAYOUT_OPTIONS";

    protected static final String PATHFINDER_ID = "PATHFINDER";

    protected static final String ORTHOGONAL_PATTERN_OPTION = "ORTHOGONAL_PATTERN_PATH_FINDER";

    protected static final String ORTHOGONAL_SHORTEST_OPTION = "ORTHOGONAL_SHORTESTPATH_PATH_FINDER";

    protected static final String scopeOption = "SCOPE";

    protected static final String scopeAllEdges = "SCOPE_ALL_EDGES";

    protected static final String scopeSelectedEdges = "SCOPE_SELECTED_EDGES";

    protected static final String scopeAtSelectedNodes = "SCOPE_AT_SELECTED_NODES";

    protected static final String minimumDistance = "MINIMUM_DISTANCE";

    protected static final String activateGridRouting = "ACTIVATE_GRID_ROUTING";

    protected static final String gridSpacing = "GRID_SPACING";

    protected static final String costGroup = "COST";

    protected static final String bendCostFactor = "BEND_COST_FACTOR";

    protected static final String edgeCrossingCost = "EDGE_CROSSING_COST";

    protected static final String nodeCrossingCost = "NODE_CROSSING_COST";

    /**
     * True only while a filter stored by attachEdgeListener is in the graph; detachEdgeListener
     * checks it so it never removes a filter that was already there before routing.
     */
    private boolean active;

    public ChannelEdgeRouter() {
        super(CHANNEL_EDGE_ROUTER_ID);
        setSupportsEdges(true);
    }

    /**
     * Defaults come from whichever strategy a new RoutingConfig holds. A pattern strategy supplies
     * all six values. A shortest-path strategy supplies distance and grid values, with fixed costs
     * 1, 5 and 50. Any other strategy gets the fixed set 10, true, 20, 1, 5 and 20.
     */
    protected OptionSet provideOptions() {
        OptionSet options = new OptionSet(getRegistry());
        DependencyManager deps = new DependencyManager(options);
        RoutingConfig route = new RoutingConfig();
        double minDist;
        boolean activate;
        double spacing;
        double bend;
        double edgeCost;
        double nodeCost;
        if (route.getStrategy() instanceof OrthogonalPatternStrategy) {
            OrthogonalPatternStrategy strat = (OrthogonalPatternStrategy) route.getStrategy();
            minDist = strat.getMinimumDistance();
            activate = strat.isActivateGridRouting();
            spacing = strat.getGridSpacing();
            bend = strat.getBendCostFactor();
            edgeCost = strat.getEdgeCrossingCost();
            nodeCost = strat.getNodeCrossingCost();
        } else if (route.getStrategy() instanceof OrthogonalShortestPathStrategy) {
            OrthogonalShortestPathStrategy strat = (OrthogonalShortestPathStrategy) route.getStrategy();
            minDist = strat.getMinimumDistance();
            activate = strat.isActivateGridRouting();
            spacing = strat.getGridSpacing();
            bend = 1;
            edgeCost = 5;
            nodeCost = 50;
        } else {
            minDist = 10;
            activate = true;
            spacing = 20;
            bend = 1;
            edgeCost = 5;
            nodeCost = 20;
        }
        // The choice index follows the array order on the next entry line: true selects index 1,
        // ORTHOGONAL_SHORTEST_OPTION, and false selects index 0, the pattern finder.
        boolean pathFinderOrthoShortest = (route.getStrategy() instanceof OrthogonalShortestPathStrategy);
        OptionGroup layoutGroup = new OptionGroup();
        layoutGroup.setAttribute("OptionGroup.title", LAYOUT_OPTIONS_ID);
        OptionEntry pathFinderEntry = layoutGroup.addEntry(options.createChoice(PATHFINDER_ID, new String[]{ORTHOGONAL_PATTERN_OPTION, ORTHOGONAL_SHORTEST_OPTION}, pathFinderOrthoShortest ? 1 : 0));
        // Scope starts at index 0, so all edges are routed unless the user picks another scope.
        layoutGroup.addEntry(options.createChoice(scopeOption, new String[]{scopeAllEdges, scopeSelectedEdges, scopeAtSelectedNodes}, 0));
        OptionEntry minDistEntry = layoutGroup.addEntry(options.createDouble(minimumDistance, minDist));
        if (pathFinderOrthoShortest) {
            // The lower bound of 4 is set only when the default strategy is the shortest-path one;
            // otherwise minimum distance has no minimum here.
            minDistEntry.setParameter(LayoutOptions.MINIMUM_VALUE, new Double(4));
        }
        OptionEntry gridEnabledEntry = layoutGroup.addEntry(options.createBoolean(activateGridRouting, activate));
        OptionEntry gridSpacingEntry = layoutGroup.addEntry(options.createDouble(gridSpacing, spacing));
        gridSpacingEntry.setParameter(LayoutOptions.MINIMUM_VALUE, new Double(2));
        // Grid spacing is tied to the grid-routing flag being Boolean.TRUE.
        deps.addDependency(gridEnabledEntry, Boolean.TRUE, gridSpacingEntry);
        OptionGroup costGroupEntry = new OptionGroup();
        costGroupEntry.setAttribute("OptionGroup.title", costGroup);
        OptionEntry bendEntry = costGroupEntry.addEntry(options.createDouble(bendCostFactor, bend));
        OptionEntry crossEdgeEntry = costGroupEntry.addEntry(options.createDouble(edgeCrossingCost, edgeCost));
        OptionEntry crossNodeEntry = costGroupEntry.addEntry(options.createDouble(nodeCrossingCost, nodeCost));
        // Each of the three cost entries is tied to the path-finder choice being the pattern
        // finder.
        deps.addDependency(pathFinderEntry, ORTHOGONAL_PATTERN_OPTION, bendEntry);
        deps.addDependency(pathFinderEntry, ORTHOGONAL_PATTERN_OPTION, crossEdgeEntry);
        deps.addDependency(pathFinderEntry, ORTHOGONAL_PATTERN_OPTION, crossNodeEntry);
        return options;
    }

    /**
     * Options are read into the config before the filter is attached, and detach runs in finally,
     * so the graph loses the filter even when runRouting throws.
     */
    protected void route() {
        RoutingConfig routingConfig = new RoutingConfig();
        OptionSet options = getOptions();
        configureRouting(routingConfig, options);
        Graph graph = getGraph();
        attachEdgeListener(graph, options);
        try {
            runRouting(routingConfig);
        } finally {
            detachEdgeListener(graph, options);
        }
    }

    // Registers an edge filter for the chosen scope unless the graph already has one.
    protected void attachEdgeListener(Graph graph, OptionSet options) {
        // If a filter is already stored under the key, active stays false and neither this method
        // nor detach touches that filter.
        active = (graph.get(RoutingConfig.KEY)==null);
        if (active) {
            if (options.getChoice(scopeOption).equals(scopeAllEdges)) {
                graph.put(RoutingConfig.KEY, new AcceptAllFilter(this));
                return;
            }
            if (options.getChoice(scopeOption).equals(scopeSelectedEdges)) {
                graph.put(RoutingConfig.KEY, new GraphEdgeFilter(this, graph));
                return;
            }
            // Any scope other than all edges or selected edges, such as SCOPE_AT_SELECTED_NODES,
            // falls through to the endpoint filter.
            graph.put(RoutingConfig.KEY, new GraphEndpointFilter(this, graph));
        }
    }

    protected void detachEdgeListener(Graph graph, OptionSet options) {
        if (active) {
            // Reset first, so a second detach call removes nothing.
            active = false;
            graph.remove(RoutingConfig.KEY);
        }
    }

    protected void configureRouting(RoutingConfig route, OptionSet options) {
        LayouterBase strategy;
        // Any path-finder value other than the pattern option builds the shortest-path strategy.
        if (options.getChoice(PATHFINDER_ID).equals(ORTHOGONAL_PATTERN_OPTION)) {
            OrthogonalPatternStrategy pat = new OrthogonalPatternStrategy();
            configureOrthogonalPattern(pat, options);
            strategy = pat;
        } else {
            OrthogonalShortestPathStrategy osp = new OrthogonalShortestPathStrategy();
            configureOrthogonalShortest(osp, options);
            strategy = osp;
        }
        route.setStrategy(strategy);
        // The descriptor repeats the key and the distance and grid settings given to the strategy,
        // so both read the same filter and spacing.
        RouteDescriptor descriptor = new RouteDescriptor();
        descriptor.setKey(RoutingConfig.KEY);
        descriptor.setMinimumDistance(options.getDouble(minimumDistance));
        descriptor.setActivateGridRouting(options.getBoolean(activateGridRouting));
        descriptor.setGridSpacing(options.getDouble(gridSpacing));
        route.setDescriptor(descriptor);
    }

    private void configureOrthogonalShortest(OrthogonalShortestPathStrategy strategy, OptionSet options) {
        strategy.setKey(RoutingConfig.KEY);
        // These int casts truncate toward zero: a minimum distance of 10.7 becomes 10, and a grid
        // spacing of 2.9 becomes 2. Only the edge crossing cost is taken from the cost options.
        strategy.setMinimumDistance((int) options.getDouble(minimumDistance));
        strategy.setActivateGridRouting(options.getBoolean(activateGridRouting));
        strategy.setGridSpacing((int) options.getDouble(gridSpacing));
        strategy.setEdgeCrossingCost(options.getDouble(edgeCrossingCost));
    }

    private void configureOrthogonalPattern(OrthogonalPatternStrategy strategy, OptionSet options) {
        strategy.setKey(RoutingConfig.KEY);
        // The pattern strategy keeps the double values without truncation and takes all three
        // costs from the options.
        strategy.setMinimumDistance(options.getDouble(minimumDistance));
        strategy.setActivateGridRouting(options.getBoolean(activateGridRouting));
        strategy.setGridSpacing(options.getDouble(gridSpacing));
        strategy.setBendCostFactor(options.getDouble(bendCostFactor));
        strategy.setEdgeCrossingCost(options.getDouble(edgeCrossingCost));
        strategy.setNodeCrossingCost(options.getDouble(nodeCrossingCost));
        // Extra cost is always set to 0 here, because no option entry provides it.
        strategy.setExtraCost(0);
    }
}
