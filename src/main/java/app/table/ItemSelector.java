package app.table;

import java.util.Iterator;

public interface ItemSelector
{
    /**
     * Bit flags combined with OR. FILTER_ALL (-1) sets every bit.
     */
    public static final int FILTER_ALL = -1;
    public static final int FILTER_NODES = 1;
    public static final int FILTER_SEGMENTS = 2;
    public static final int FILTER_LABELS = 4;
    public static final int FILTER_HANDLES = 8;
    public static final int FILTER_ARROWS = 16;
    public static final int FILTER_LINES = 32;
    public static final int FILTER_TEXT = 64;
    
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
