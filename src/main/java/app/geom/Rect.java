/*
 * An axis-parallel rectangle whose corner can move through setLocation while its size stays fixed.
 * The package-visible fields are read directly by Box.
 */
package app.geom;

/**
 * An axis-parallel rectangle given by its upper left corner and its size.
 */
public class Rect {
  /**
   * The corner is package-visible and mutable. width and height below are final, so the size never
   * changes after construction.
   */
  double x;
  double y;
  final double width;
  final double height;

  public Rect(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Point getLocation() {
    return new Point(x, y);
  }

  /** Whether the point lies in the rectangle grown by eps on every side. */
  public static boolean contains(Rect r, Point p, double eps) {
    // All four bounds are inclusive after growing by eps. Example: r at (0,0) size 10x10 with eps
    // 1 contains (11, 5) but not (11.5, 5).
    return p.x >= r.x - eps && p.x <= r.x + r.width + eps
        && p.y >= r.y - eps && p.y <= r.y + r.height + eps;
  }
}
