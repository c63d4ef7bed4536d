/*
 * A cursor over a point list whose point() casts the current element to Point.
 */
package app.geom;

import app.graph.ElementIterator;

/**
 * Cursor over a {@link PointList}.
 */
public class PointCursor extends ElementIterator {
  public PointCursor(PointList list) {
    super(list);
  }

  public Point point() {
    return (Point) current();
  }
}
