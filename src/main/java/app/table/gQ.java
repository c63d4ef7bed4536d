/*
 * One-method plug-in that gets the realizer, both line ends and a Point2D named result, and
 * answers a boolean.
 */
package app.table;

import java.awt.geom.Point2D;

/**
 * The intersection test plug-in of a realizer configuration ({@link GenericRealizerConfigs}): a
 * {@link GeneralNodeRealizer} finds where a line from (x1, y1) outside it to (x2, y2) enters it
 * through it.
 */
public interface gQ {
  boolean findIntersection(EdgeRealizer realizer, double x1, double y1, double x2, double y2,
      Point2D result);
}
