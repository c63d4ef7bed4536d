/*
 * Sweeps the edges of one node across repeated calls. Through the shared EvictionCache, it evicts
 * each non-loop edge whose endpoint is already marked visited.
 */
package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;

final class EdgeIterator implements EvictionSweep {
    private final EdgeCursor cursor;
    private final Node2 node;
    private final EvictionCache cache;

    EdgeIterator(EvictionCache cache, Node2 node) {
        this.cache = cache;
        this.node = node;
        cursor = node.incidentEdges();
    }

    public boolean hasMore() {
        // The loop stops while cache.pending is non-empty, leaving the cursor where it is for the
        // next call.
        for (; cursor.valid() && cache.pending.isEmpty(); cursor.next()) {
            Edge e = cursor.edge();
            if (!e.isLoop() && cache.visited.get(e.getEndpoint().getIndex())) {
                cache.evict(e);
            }
            if (CacheFlags.LOOP_GUARD) {
                break;
            }
        }
        if (!cursor.valid()) {
            cache.visited.set(node.getIndex());
        }
        // True means the sweep has finished and the node is marked visited, not that edges remain.
        return !cursor.valid();
    }
}
