/*
 * Holds a LayoutGraph. reroute copies a reverse edge's path onto its counterpart in the core
 * graph, reinserting the counterpart first if it was removed.
 */
package app.layout.force;

import app.geom.Point;
import app.graph.Edge;
import app.layout.EdgeLayout;
import app.layout.Graph;

/**
 * Takes edges out of the model's graph and puts them back. reroute gives a removed edge back the
 * path of the edge that runs the other way.
 */
public class EdgeRouter {
    private final LayoutGraph graph;

    public EdgeRouter(LayoutGraph graph) {
        this.graph = graph;
    }

    public LayoutGraph getGraph() {
        return this.graph;
    }

    /**
     * Puts original back into the graph with the bends of reverse in reverse order, and its ends
     * where reverse has them.
     */
    public void reroute(Edge reverse, Edge original) {
        Graph core = this.graph.getCore();
        if (!core.containsEdge(original)) {
            core.reInsertEdge(original);
        }
        EdgeLayout from = core.getEdgeLayout(reverse);
        EdgeLayout to = core.getEdgeLayout(original);
        to.getPoints().clear();
        for (Point p : from.getPoints()) {
            // addFirst reverses the order, so bends a, b, c of reverse become c, b, a.
            to.getPoints().addFirst(p);
        }
        // The ends swap too, so original's source sits where reverse ends.
        to.setSourcePoint(from.getTargetPoint());
        to.setTargetPoint(from.getSourcePoint());
    }
}
