/*
 * Static rectangle tests and unions built on java.awt.geom.
 */
package app.geom;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Rectangle computations.
 */
public final class RectUtil {
  private RectUtil() {
  }

  /**
   * Whether the segment from (x1, y1) to (x2, y2) touches the rectangle with corners (minX, minY)
   * and (maxX, maxY).
   */
  public static boolean intersects(double minX, double minY, double maxX, double maxY,
      double x1, double y1, double x2, double y2) {
    // The box is built from corners, so width is maxX - minX. The second clause counts the segment
    // whenever its first end lies in the closed bounds, whatever intersectsLine decides, even for
    // a rectangle of zero width or height.
    return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY)
        .intersectsLine(new Line2D.Double(x1, y1, x2, y2))
        || (x1 >= minX && x1 <= maxX && y1 >= minY && y1 <= maxY);
  }

  /**
   * Stores the union of a and b in dest. A rectangle of negative width or height is empty and
   * adds nothing.
   */
  public static void union(Rectangle2D a, Rectangle2D b, Rectangle2D dest) {
    // A negative width or height marks an empty rectangle, which adds nothing to the union.
    // Example: a of width -1 and b (0,0,5,5) store b. When both are empty, the first branch stores
    // b, so the result stays empty.
    if (a.getWidth() < 0 || a.getHeight() < 0) {
      dest.setRect(b);
    } else if (b.getWidth() < 0 || b.getHeight() < 0) {
      dest.setRect(a);
    } else {
      Rectangle2D.union(a, b, dest);
    }
  }
}
