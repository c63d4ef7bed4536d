package app.table;

import java.awt.geom.Point2D;

/**
 * Hit tests the ports of nodes.
 */
public interface PortHitTester {
  /** Whether the point hits the port. */
  boolean containsPoint(Annotation port, double px, double py);

  /** Finds where the line from (x1, y1) outside the port to (x2, y2) enters it. */
  boolean intersects(Annotation port, double x1, double y1, double x2, double y2, Point2D result);
}
