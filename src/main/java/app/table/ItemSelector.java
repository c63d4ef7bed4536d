/*
 * Enumerates graph items for hit tests, filtered by a bit mask built from the FILTER_ constants.
 */
package app.table;

import java.util.Iterator;

public interface ItemSelector
{
    /**
     * The values are single bits combined with OR; FILTER_ALL sets every bit, so any mask test
     * against it succeeds.
     */
    public static final int FILTER_ALL = -1;
    public static final int FILTER_NODES = 1;
    public static final int FILTER_EDGES = 2;
    public static final int FILTER_EDGE_PORTS = 4;
    public static final int FILTER_BENDS = 8;
    public static final int FILTER_NODE_LABELS = 16;
    public static final int FILTER_EDGE_LABELS = 32;
    public static final int FILTER_NODE_PORTS = 64;
    
    Iterator selectNodes(final Graph g, final int type);
    
    Iterator selectSegments(final Graph g, final int type);
    
    /**
     * The candidates of a hit test: {@link #selectSegments(Graph, int)} under the name its callers
     * use.
     */
    default Iterator candidates(final Graph g, final int type) {
        return selectSegments(g, type);
    }
}
