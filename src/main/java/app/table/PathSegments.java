package app.table;

import java.awt.geom.GeneralPath;

/**
 * Each segment links to its neighbours through getNext and getPrevious.
 */
public interface PathSegments {
    
    public int getSegmentType();
    
    public PathSegments getNext();
    
    public PathSegments getPrevious();
    
    public int currentSegment(double[] coords);
    public int currentSegment(float[] coords);

    public void appendTo(GeneralPath gp);

    /**
     * Whether the chain from this segment holds no point between its first and its last, so the
     * path runs straight from one end to the other.
     */
    default boolean isEmpty() {
        PathSegments next = getNext();
        return next == null || next.getNext() == null;
    }
}
