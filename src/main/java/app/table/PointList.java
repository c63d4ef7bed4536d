/*
 * Keeps bends as movable points, in path order.
 */
package app.table;

import app.graph.ColorList;

/**
 * The bends of an edge, in order from its source to its target.
 */
public class PointList extends ColorList<MovablePoint> {
  /** A cursor over the bends that wraps around at both ends. */
  public ElementCursor bends() {
    // Each call returns a fresh cursor over this list.
    return new NodeCursor(this);
  }
}
