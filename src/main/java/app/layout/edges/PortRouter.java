/*
 * Decides whether each node can take all its edge ends, caching each node's capacity until finish
 * is called.
 */
package app.layout.edges;

import app.graph.DataProvider;
import app.graph.Node;
import app.layout.Graph;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds room for the edge ends at the nodes: a node takes as many edge ends as fit around its
 * border the port distance apart, or as many as the given capacity provider says (getInt). A
 * self loop has both its ends at its node.
 */
class PortRouter {
    private static final double PORT_DISTANCE = 10;

    private final Graph graph;
    private final DataProvider capacities;
    private final Map<Node, Integer> room = new HashMap<>();

    /**
     * @param capacities the number of edge ends each node takes, or {@code null} to count them
     * from the node sizes.
     */
    PortRouter(Graph graph, DataProvider capacities) {
        this.graph = graph;
        this.capacities = capacities;
    }

    /** Whether the node has room for the ends of its edges. */
    boolean hasRoom(Node node) {
        Integer ends = room.get(node);
        if (ends == null) {
            // Without a provider, the capacity is the perimeter divided by PORT_DISTANCE,
            // truncated. A 30 by 20 node gives 2 * 50 / 10 = 10 ends, so degree 10 fits and degree
            // 11 does not.
            ends = capacities != null ? capacities.getInt(node)
                    : (int) (2 * (graph.getWidth(node) + graph.getHeight(node)) / PORT_DISTANCE);
            // Cached on first use; if a node's size or capacity changes, finish must run before
            // the new value counts.
            room.put(node, ends);
        }
        return node.degree() <= ends;
    }

    /** Forgets the room counted for the nodes. */
    void finish() {
        room.clear();
    }
}
