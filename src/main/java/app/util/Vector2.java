/*
 * Adds nothing to Point, and the constructor passes x and y straight through.
 */
package app.util;

import app.geom.Point;

/**
 * A {@link Point} under the name its callers use.
 */
public class Vector2 extends Point {
  public Vector2(double x, double y) {
    super(x, y);
  }
}
