/*
 * An immutable point with public final coordinates. Two pairs of accessors return the same fields.
 * The static distance uses Math.hypot, and distanceSq skips the square root.
 */
package app.geom;

/**
 * An immutable point in the plane.
 */
public class Point {
  public final double x;
  public final double y;

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double x() {
    return x;
  }

  public double y() {
    return y;
  }

  public static double distance(Point p, Point q) {
    return Math.hypot(p.x - q.x, p.y - q.y);
  }

  /** The square of the distance to (px, py). */
  public double distanceSq(double px, double py) {
    // Skips the square root, which suits comparing distances. Example: the point (0, 0) against
    // (3, 4) gives 25, where distance gives 5.
    return (px - x) * (px - x) + (py - y) * (py - y);
  }

  public boolean equals(Object o) {
    // Exact == comparison, with no tolerance. hashCode combines the same two fields, so equal
    // points hash alike.
    return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
  }

  public int hashCode() {
    return Double.hashCode(x) * 31 + Double.hashCode(y);
  }

  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
