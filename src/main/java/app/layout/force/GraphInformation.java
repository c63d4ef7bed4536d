/*
 * Answers lookups on one LayoutGraph for the force terms. vertexOf and movableOf return the same
 * Vertex object, typed once as Vertex and once as MovableNode, and dataOf returns the edge data as
 * a plain Object. The offset methods walk every node on each call, so they follow the vertices'
 * current positions.
 */
package app.layout.force;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;

/**
 * Looks up what the model holds for a node or an edge, and where the graph lies.
 */
public class GraphInformation {
    private final LayoutGraph graph;

    public GraphInformation(LayoutGraph graph) {
        this.graph = graph;
    }

    public LayoutGraph getGraph() {
        return this.graph;
    }

    public Vertex vertexOf(Node node) {
        return this.graph.vertexOf(node);
    }

    public MovableNode movableOf(Node node) {
        return this.graph.vertexOf(node);
    }

    public Object dataOf(Edge edge) {
        return this.graph.edgeDataOf(edge);
    }

    /** The x of the centre of the box round all vertices. */
    public double getOffsetX() {
        // Starting from the widest bounds lets the first vertex set both; with no nodes the result
        // is (MAX + -MAX) / 2 = 0. Example: x 0 with size 5 and x 100 with size 10 give (-5 + 110)
        // / 2 = 52.5.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (NodeCursor nc = this.graph.nodeCursor(); nc.ok(); nc.next()) {
            Vertex v = this.graph.vertexOf(nc.node());
            min = Math.min(min, v.getLeft());
            max = Math.max(max, v.getRight());
        }
        return (min + max) / 2.0;
    }

    /** The y of the centre of the box round all vertices. */
    public double getOffsetY() {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (NodeCursor nc = this.graph.nodeCursor(); nc.ok(); nc.next()) {
            Vertex v = this.graph.vertexOf(nc.node());
            min = Math.min(min, v.getTop());
            max = Math.max(max, v.getBottom());
        }
        return (min + max) / 2.0;
    }
}
