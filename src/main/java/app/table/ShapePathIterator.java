/*
 * PathIterator over a linked chain of ShapeSource segments: segment queries go to the current
 * segment, next follows its next link, and the walk is done once that link is null. The winding
 * rule is fixed at construction.
 */
package app.table;

import java.awt.geom.PathIterator;

final class ShapePathIterator implements PathIterator {
  private final int windingRule;

  private ShapeSource current;

  ShapePathIterator(final ShapeSource aCurrent, final int aWindingRule) {
    this.windingRule = aWindingRule;
    this.current = aCurrent;
  }

  public int currentSegment(final float[] coords) {
    return current.currentSegment(coords);
  }

  public int currentSegment(final double[] coords) {
    return current.currentSegment(coords);
  }

  public int getWindingRule() {
    return windingRule;
  }

  public boolean isDone() {
    return current == null;
  }

  public void next() {
    current = current.next;
  }
}
