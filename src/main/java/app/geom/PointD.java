/*
 * Subclass of Point that only passes both coordinates to the superclass constructor.
 */
package app.geom;

/**
 * A {@link Point} under the name its callers use.
 */
public class PointD extends Point {
  public PointD(double x, double y) {
    super(x, y);
  }
}
