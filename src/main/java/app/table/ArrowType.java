/*
 * Defines two arrow kinds, each with an index for storage. byIndex turns a stored index back into
 * the shared instance, so the order in TYPES must match the numbers passed to the constructors.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * The arrow drawn at an end of an edge.
 */
public final class ArrowType {
  public static final ArrowType NONE = new ArrowType(0);
  /** A filled triangle, 10 long and 8 wide. */
  public static final ArrowType STANDARD = new ArrowType(1);

  private static final ArrowType[] TYPES = {NONE, STANDARD};

  private final int index;

  private ArrowType(int index) {
    this.index = index;
  }

  int index() {
    return index;
  }

  static ArrowType byIndex(int index) {
    // An index outside 0 to 1 throws ArrayIndexOutOfBoundsException.
    return TYPES[index];
  }

  /** Paints the arrow with its tip at (x, y), pointing along (dx, dy). */
  public void paint(Graphics2D g, double x, double y, double dx, double dy) {
    double length = Math.hypot(dx, dy);
    // A zero direction has no unit vector, so nothing is drawn.
    if (this == NONE || length == 0) {
      return;
    }
    double ux = dx / length;
    double uy = dy / length;
    GeneralPath arrow = new GeneralPath();
    arrow.moveTo((float) x, (float) y);
    // The base corners lie 10 back along the unit direction and 4 to each side along its normal.
    // Example: tip (0,0) pointing along (1,0) gives corners (-10,-4) and (-10,4).
    arrow.lineTo((float) (x - 10 * ux + 4 * uy), (float) (y - 10 * uy - 4 * ux));
    arrow.lineTo((float) (x - 10 * ux - 4 * uy), (float) (y - 10 * uy + 4 * ux));
    arrow.closePath();
    g.fill(arrow);
  }
}
