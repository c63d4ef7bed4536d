package app.table;

class GraphEventListener implements app.graph.GraphListener {
    private final Graph graph;
    private final ViewController owner;

    GraphEventListener(ViewController owner, Graph graph) {
        this.owner = owner;
        this.graph = graph;
    }

    public void onGraphEvent(app.graph.GraphEvent e) {
        // Only events of type 4 refresh the graph; all other types are ignored.
        if (e.getType() == 4) {
            graph.refresh();
        }
    }
}
