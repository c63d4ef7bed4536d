/*
 * Immutable width and height as doubles, readable through the public fields or the getters.
 */
package app.geom;

/**
 * A width and a height.
 */
public class Size {
  public final double width;
  public final double height;

  public Size(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
