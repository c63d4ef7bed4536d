/*
 * Builds, once at construction, a Vertex for every node of the core graph and an empty EdgeData
 * for every edge, kept in hash maps keyed by the node and edge objects. Counts, cursors, data
 * providers and edge removal go straight to the core graph, while vertexOf and edgeDataOf read the
 * maps. Nodes or edges added to the core later have no entry, so those lookups return null for
 * them.
 */
package app.layout.force;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.Node;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.layout.Graph;
import java.util.HashMap;
import java.util.Map;

/**
 * The force model of a layout graph: a vertex at the centre of each node, with the radius of the
 * circle round its box, and an EdgeData for each edge.
 */
public class LayoutGraph {
    private final Graph core;
    private final Map<Node, Vertex> vertices = new HashMap<>();
    private final Map<Edge, EdgeData> edgeData = new HashMap<>();
    int mode;
    GraphSettings defaults;

    public LayoutGraph(Graph core) {
        this.core = core;
        for (NodeCursor nc = core.nodes(); nc.ok(); nc.next()) {
            Node2 node = nc.node();
            Point center = core.getCenter(node);
            // The radius is half the box diagonal, so the circle encloses the whole box: a 30 by
            // 40 node gets sqrt(900 + 1600) / 2 = 25.
            double size = Math.sqrt(core.getWidth(node) * core.getWidth(node) + core.getHeight(node) * core.getHeight(node)) / 2.0;
            this.vertices.put(node, new Vertex(node, center.x, center.y, size));
        }
        for (EdgeCursor ec = core.edges(); ec.ok(); ec.next()) {
            this.edgeData.put(ec.edge(), new EdgeData());
        }
    }

    public Graph getCore() {
        return this.core;
    }

    public int nodeCount() {
        return this.core.nodeCount();
    }

    public NodeCursor nodeCursor() {
        return this.core.nodeCursor();
    }

    public EdgeCursor edgeCursor() {
        return this.core.edgeCursor();
    }

    public Vertex vertexOf(Node node) {
        return this.vertices.get(node);
    }

    public EdgeData edgeDataOf(Edge edge) {
        return this.edgeData.get(edge);
    }

    /** The data provider the layout graph holds under key, or null. */
    public EdgeGridState getEdgeGrid(Object key) {
        return this.core.getDataProvider(key);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDefault(GraphSettings defaults) {
        this.defaults = defaults;
    }

    /** Takes the edge out of the layout graph; its EdgeData stays. */
    public void removeEdge(Edge edge) {
        this.core.removeEdge(edge);
    }

    /** An edge of the graph that runs from edge's target to its source, or null. */
    public Edge findReverse(Edge edge) {
        // Returns the first match among the target's outgoing edges. Skipping edge itself stops a
        // self loop from being reported as its own reverse, since its target is its source and its
        // target's out edges include it.
        for (EdgeCursor ec = edge.getTarget().outEdges(); ec.ok(); ec.next()) {
            if (ec.edge() != edge && ec.edge().getTarget() == edge.getSource()) {
                return ec.edge();
            }
        }
        return null;
    }

    /** Whether the edge is in the graph and the model has data for it. */
    public boolean isValid(Edge edge) {
        return this.core.containsEdge(edge) && this.edgeData.containsKey(edge);
    }
}
