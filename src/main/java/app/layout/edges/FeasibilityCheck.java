/*
 * A static test that combines an acyclicity check on the graph with an optional per-node room
 * check through PortRouter.
 */
package app.layout.edges;

import app.algo.CycleChecker;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.Graph;

/**
 * Tells whether the core layout can take the visible part of a graph.
 */
class FeasibilityCheck {
    /**
     * The visible graph must be acyclic, since the core layout lays all edges out in one direction,
     * and, with a port router, each of the given nodes (all nodes for {@code null}) must have room
     * for the ends of its edges.
     */
    static boolean check(Graph graph, NodeList nodes, PortRouter router) {
        if (CycleChecker.isCyclic(graph)) {
            return false;
        }
        if (router != null) {
            // Returns at the first node without room; a null router skips the room test entirely.
            // The router caches each node's room, and check leaves that cache in place.
            for (NodeCursor nc = nodes == null ? graph.nodes() : nodes.cursor(); nc.valid(); nc.next()) {
                if (!router.hasRoom(nc.current())) {
                    return false;
                }
            }
        }
        return true;
    }
}
