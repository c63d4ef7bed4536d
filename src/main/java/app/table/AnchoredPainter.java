/*
 * Mirrors offsets about a fixed parent point by two direction bits, so one set of offsets can be
 * laid out into any of four quadrants.
 */
package app.table;

import app.geom.Point;

/**
 * Computes positions from offsets measured from a parent point in a direction: with bit 1 of the
 * direction set, x offsets run to the left, and with bit 2 set, y offsets run upwards.
 */
public class AnchoredPainter {
  private final Point parent;
  private final byte direction;

  public AnchoredPainter(Point parent, byte direction) {
    this.parent = parent;
    this.direction = direction;
  }

  /** The x coordinate that lies the offset away from the parent. */
  public double xOf(double x) {
    // Example: parent x 100 with offset 20 gives 80 under direction 1 and 120 under direction 0.
    return (direction & 1) != 0 ? parent.x - x : parent.x + x;
  }

  /** The y coordinate that lies the offset away from the parent. */
  public double yOf(double y) {
    return (direction & 2) != 0 ? parent.y - y : parent.y + y;
  }
}
