/*
 * Immutable top, left, bottom and right distances as doubles. The second constructor widens the
 * int fields of an AWT Insets, which keeps every value exact.
 */
package app.geom;

import java.awt.Insets;

/**
 * Distances to the four sides of a rectangle.
 */
public class DoubleInsets {
  public final double top;
  public final double left;
  public final double bottom;
  public final double right;

  public DoubleInsets(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  public DoubleInsets(Insets insets) {
    this(insets.top, insets.left, insets.bottom, insets.right);
  }
}
