package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;

final class EdgeSweeper implements EvictionSweep {

    private final Node2 parent;
    private final EdgeCursor iterator;
    private final CacheStore store;

    /**
     * Edges are taken from node, while parent is the node whose edges are never evicted.
     */
    EdgeSweeper(CacheStore store, Node2 parent, Node2 node) {
        this.store = store;
        this.parent = parent;
        this.iterator = node.edges();
        this.iterator.rewind();
    }

    /*
     * Evicts the visited edges as long as nothing is pending in the store.
     * Returns true once all edges have been visited.
     */
    public boolean hasMore() {
        final boolean debug = EdgeRealizer.DEBUG;
        while (iterator.hasNext()) {
            final boolean empty = store.pending.isEmpty();
            if (debug) {
                return !empty;
            }
            // Stops while the store has pending work. A later call resumes at the same edge
            // because the cursor is rewound only in the constructor.
            if (!empty) {
                break;
            }
            Edge current = iterator.current();
            Node2 opposite = store.graph.findNode(current.target());
            // Loops and edges to parent are kept. Other edges are evicted when the opposite
            // node is the store root or has not been visited.
            if (!current.isLoop() && ((opposite == CacheStore.rootOf(store)) || !(store.visited.get(opposite.id())))
                    && opposite != parent) {
                store.evict(current);
            }
            iterator.step();
            if (debug) {
                break;
            }
        }
        return !iterator.hasNext();
    }

}
