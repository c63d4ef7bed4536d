package app.table;

class GraphEventListener implements app.graph.GraphListener {
    private final Graph graph;
    private final ViewController owner;

    GraphEventListener(ViewController owner, Graph graph) {
        this.owner = owner;
        this.graph = graph;
    }

    public void onGraphEvent(app.graph.GraphEvent e) {
        // Only edge removals, before the edge goes, refresh the graph; all other types are ignored.
        if (e.getType() == app.graph.GraphEvent.PRE_EDGE_REMOVAL) {
            graph.refresh();
        }
    }
}
