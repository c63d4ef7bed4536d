/*
 * A colour list of points whose cursor() returns a PointCursor instead of the plain element
 * cursor.
 */
package app.geom;

import app.graph.ColorList;

/**
 * A list of points, such as the bends of an edge.
 */
public class PointList extends ColorList<Point> {
  public PointCursor cursor() {
    return new PointCursor(this);
  }
}
