package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

/**
 * Walks the outgoing edges of a node and hands them to
 * {@link EdgeWalker#processEdge(Edge)}.
 */
final class EdgeSweep implements EvictionSweep {
    /**
     * The graph cursor on which this sweep is based.
     */
    private final EdgeCursor edges;

    /**
     * Holds the walker instance that the edges belong to.
     */
    private final EdgeWalker walker;

    /**
     * Constructs a new sweep for the given node.
     */
    EdgeSweep(EdgeWalker walker, Node node) {
        this.walker = walker;
        this.edges = node.edgesOut();
        // Rewinds so that the sweep starts at the first outgoing edge.
        this.edges.rewind();
    }

    /**
     * Processes edges while the walker has nothing pending and returns true
     * once all edges are consumed.
     */
    public boolean hasMore() {
        boolean debug = CacheFlags.DEBUG;

        // Stops as soon as processEdge leaves something pending, so callers repeat the call until
        // it returns true.
        while (edges.hasNext() && walker.pending.isEmpty()) {
            Edge edge = edges.current();

            if (!walker.visited.get(edge.getTarget().index()) || edge.isPinned()) {
                walker.processEdge(edge);
            }

            // Every examined edge is passed, whether processed or skipped, so no edge is looked
            // at twice.
            edges.next();

            if (debug) {
                break;
            }
        }

        return !edges.hasNext();
    }

}
