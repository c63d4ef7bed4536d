/*
 * A static helper that projects a point onto a segment.
 */
package app.geom;

/**
 * Point computations on segments.
 */
public final class PointMath {
  private PointMath() {
  }

  /** The point of the segment from (x1, y1) to (x2, y2) nearest to (px, py). */
  public static Point bendPoint(double px, double py, double x1, double y1, double x2, double y2) {
    double dx = x2 - x1;
    double dy = y2 - y1;
    double lengthSq = dx * dx + dy * dy;
    // t is the projection's fraction along the segment. A zero-length segment sets t to 0 instead
    // of dividing by zero, so the result is the start point.
    double t = lengthSq == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / lengthSq;
    // Clamping keeps the result on the segment. Example: segment (0,0)-(10,0) and point (15, 3)
    // give t 1.5, which is clamped to 1 and yields (10, 0).
    t = Math.max(0, Math.min(1, t));
    return new Point(x1 + t * dx, y1 + t * dy);
  }
}
