/*
 * One method fills the given path for an edge and returns a RouteUtil kind constant such as
 * STRAIGHT, CURVED or BENT.
 */
package app.table;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Builds the path of an edge from its start port through its bends to its end port, and tells
 * which kind of path it built (see {@link RouteUtil}).
 */
public interface RouteStrategy {
  byte route(Diagram d, PathSegments points, GeneralPath path, Point2D startPort,
      Point2D endPort);
}
