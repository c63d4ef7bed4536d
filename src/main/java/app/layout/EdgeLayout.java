/*
 * Holds the route of one edge. The bends are kept in a mutable list, and the two end points are
 * offsets from the centres of the end nodes.
 */
package app.layout;

import app.geom.Point;
import app.geom.PointList;

/**
 * The path of an edge: its bends, and its two end points given relative to the centres of its
 * source and target node.
 */
public class EdgeLayout {
  /**
   * The fields are package-private so that EdgeSettings and LayoutUtil can rewrite a path in
   * place.
   */
  PointList points = new PointList();
  /**
   * (0, 0) puts the end at the node's centre.
   */
  Point sourcePoint = new Point(0, 0);
  Point targetPoint = new Point(0, 0);

  public PointList getPoints() {
    return points;
  }

  public Point getSourcePoint() {
    return sourcePoint;
  }

  /**
   * Stores the given Point itself, so later changes to that Point move this end too.
   */
  public void setSourcePoint(Point point) {
    sourcePoint = point;
  }

  public Point getTargetPoint() {
    return targetPoint;
  }

  public void setTargetPoint(Point point) {
    targetPoint = point;
  }
}
