/*
 * Subclass of DoubleInsets that adds only a four-value constructor and inherits its fields
 * unchanged.
 */
package app.geom;

/**
 * {@link DoubleInsets} under the name its callers use.
 */
public class Margins extends DoubleInsets {
  public Margins(double top, double left, double bottom, double right) {
    super(top, left, bottom, right);
  }
}
