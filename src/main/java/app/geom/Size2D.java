/*
 * Subclass of Size that only passes width and height to the superclass constructor.
 */
package app.geom;

/**
 * A {@link Size} under the name its callers use.
 */
public class Size2D extends Size {
  public Size2D(double width, double height) {
    super(width, height);
  }
}
