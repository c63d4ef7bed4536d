/*
 * A PathIterator over a linked chain of ShapeSource segments, each of which writes its own
 * coordinates through the shared transform. next follows each segment's next link, and iteration
 * is done when that link is null.
 */
package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

final class TransformedPathIterator implements PathIterator
{
    private ShapeSource segment;
    private final AffineTransform transform;
    private final int windingRule;
    
    TransformedPathIterator(final ShapeSource segment, final AffineTransform transform, final int windingRule) {
        this.segment = segment;
        this.transform = transform;
        this.windingRule = windingRule;
    }
    
    @Override
    public int currentSegment(final float[] coords) {
        return this.segment.currentSegment(coords, this.transform);
    }
    
    @Override
    public int currentSegment(final double[] coords) {
        return this.segment.currentSegment(coords, this.transform);
    }
    
    @Override
    public int getWindingRule() {
        return this.windingRule;
    }
    
    @Override
    public boolean isDone() {
        // Once isDone returns true, segment is null, so calling currentSegment or next then throws
        // NullPointerException.
        return this.segment == null;
    }
    
    @Override
    public void next() {
        this.segment = this.segment.next;
    }
}
