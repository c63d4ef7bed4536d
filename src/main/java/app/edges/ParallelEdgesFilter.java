/*
 * Turns a parallel-edges layout step into a configurable action. buildParameters builds an option
 * set whose defaults come from a fresh EdgeSettings. execute copies the chosen values into the
 * layouter's group stage. It then swaps graph data providers according to the scope and
 * master-edge options, runs the layout, and restores those providers in a finally block.
 * applyScope and restoreScope decide from the same option values, so each provider backed up is
 * later restored.
 */
package app.edges;

import app.layout.EdgeSettings;
import app.layout.MultiStageLayouter;
import app.options.DependencyManager;
import app.options.OptionSet;
import app.graph.NodeSelection;
import app.table.ElementUtils;
import app.table.Graph;

public class ParallelEdgesFilter extends AbstractLayoutProvider {

    private static final String ALGORITHM_NAME = "PARALLEL_EDGES";

    // option names
    protected static final String SCOPE =
      "SCOPE";
    protected static final String SCOPE_ALL_EDGES =
      "ALL_EDGES";
    protected static final String SCOPE_SELECTED_EDGES =
      "SELECTED_EDGES";
    protected static final String SCOPE_AT_SELECTED_NODES =
      "AT_SELECTED_NODES";
    protected static final String USE_SELECTED_EDGES_AS_MASTER = 
      "USE_SELECTED_EDGES_AS_MASTER";
    protected static final String CONSIDER_EDGE_DIRECTION =
      "CONSIDER_EDGE_DIRECTION";
    protected static final String USE_ADAPTIVE_LINE_DISTANCE =
      "USE_ADAPTIVE_LINE_DISTANCE";
    protected static final String LINE_DISTANCE = 
      "LINE_DISTANCE";
    protected static final String JOINS_ENDS =
      "JOINS_ENDS";
    protected static final String JOIN_DISTANCE =
      "JOIN_DISTANCE";

    public ParallelEdgesFilter() {
        super(ALGORITHM_NAME);
    }

    public OptionSet buildParameters() {
        OptionSet options = new OptionSet(getName());
        DependencyManager dependencies = new DependencyManager(options);
        EdgeSettings settings = new EdgeSettings();

        // Index 0 makes ALL_EDGES the default, and for that choice applyScope installs no scope
        // provider.
        options.addEnumOption(SCOPE,
          new String[] { SCOPE_ALL_EDGES, SCOPE_SELECTED_EDGES,
            SCOPE_AT_SELECTED_NODES }, 0);
        options.addBooleanOption(USE_SELECTED_EDGES_AS_MASTER, false);

        options.addBooleanOption(CONSIDER_EDGE_DIRECTION,
          settings.isConsiderEdgeDirection());
        options.addBooleanOption(USE_ADAPTIVE_LINE_DISTANCE,
          settings.isUseAdaptiveLineDistance());
        // The getter's value is cast to int, so any fractional default is truncated, for example
        // 10.7 becomes 10.
        options.addIntOption(LINE_DISTANCE,
          (int) settings.getLineDistance(), 0, 50);
        options.addBooleanOption(JOINS_ENDS,
          settings.isJoinsEnds());
        options.addIntOption(JOIN_DISTANCE,
          (int) settings.getJoinDistance(), 0, 50);

        // the join distance is only editable while ends are joined
        dependencies.addDependency(JOINS_ENDS, Boolean.TRUE, JOIN_DISTANCE);

        return options;
    }

    public void execute() {
        // All stages are disabled and only the group stage is re-enabled; that stage object is the
        // one storeParameters casts to EdgeSettings and fills.
        MultiStageLayouter layouter = new EdgeFilterTask(this);
        layouter.disableAllStages();
        layouter.setGroupStageEnabled(true);

        OptionSet options = getOptions();
        // The settings must be stored before applyLayout runs, since the layouter reads them
        // during the run.
        storeParameters((EdgeSettings) layouter.getGroupStage(), options);

        Graph graph = getGraph();
        applyScope(graph, options);
        try {
            // The finally block puts the original providers back even when the layout throws.
            applyLayout(layouter);
        } finally {
            restoreScope(graph, options);
        }
    }

    protected void applyScope(Graph graph, OptionSet options) {
        String scope = options.getString(SCOPE);
        // The node selection is wrapped in EndpointSelectedFilter, and the existing SCOPE_KEY
        // provider is backed up before it is replaced.
        if (scope.equals(SCOPE_AT_SELECTED_NODES)) {
            NodeSelection selectedNodes = ElementUtils.createCursor(graph);
            backupDataProvider(graph, EdgeSettings.SCOPE_KEY);
            graph.addDataProvider(EdgeSettings.SCOPE_KEY,
              new EndpointSelectedFilter(this, selectedNodes));
        }
        if (scope.equals(SCOPE_SELECTED_EDGES)) {
            backupDataProvider(graph, EdgeSettings.SCOPE_KEY);
            graph.addDataProvider(EdgeSettings.SCOPE_KEY,
              ElementUtils.createVertexIterable(graph));
        }

        // This check is independent of the scope, so one call can replace both SCOPE_KEY and
        // MASTER_EDGES_KEY.
        if (options.getBoolean(USE_SELECTED_EDGES_AS_MASTER)) {
            backupDataProvider(graph, EdgeSettings.MASTER_EDGES_KEY);
            graph.addDataProvider(EdgeSettings.MASTER_EDGES_KEY,
              ElementUtils.createVertexIterable(graph));
        }
    }

    protected void restoreScope(Graph graph, OptionSet options) {
        // Restores run in the reverse order of applyScope, and only for keys that applyScope
        // replaced under the same option values.
        if (options.getBoolean(USE_SELECTED_EDGES_AS_MASTER)) {
            restoreDataProvider(graph, EdgeSettings.MASTER_EDGES_KEY);
        }

        String scope = options.getString(SCOPE);
        if (scope.equals(SCOPE_AT_SELECTED_NODES) ||
            scope.equals(SCOPE_SELECTED_EDGES)) {
            restoreDataProvider(graph, EdgeSettings.SCOPE_KEY);
        }
    }

    protected void storeParameters(EdgeSettings settings, OptionSet options) {
        // Edge scope is switched off here whichever SCOPE value was chosen.
        settings.setEdgeScopeEnabled(false);

        settings.setConsiderEdgeDirection(
          options.getBoolean(CONSIDER_EDGE_DIRECTION));
        settings.setUseAdaptiveLineDistance(
          options.getBoolean(USE_ADAPTIVE_LINE_DISTANCE));
        settings.setLineDistance(options.getInt(LINE_DISTANCE));
        settings.setJoinsEnds(options.getBoolean(JOINS_ENDS));
        // The join distance is copied even when JOINS_ENDS is false; the dependency only governs
        // whether the option can be edited.
        settings.setJoinDistance(options.getInt(JOIN_DISTANCE));
    }

}
