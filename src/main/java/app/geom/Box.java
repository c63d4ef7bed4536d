/*
 * A mutable rectangle stored as a corner and a size. Its getters build a fresh Point or Rect on
 * every call, so changing what they return never moves the box.
 */
package app.geom;

/**
 * A rectangle that can be resized and moved.
 */
public class Box {
  private double x;
  private double y;
  private double width;
  private double height;

  public Box(Rect geometry) {
    this.x = geometry.x;
    this.y = geometry.y;
    this.width = geometry.width;
    this.height = geometry.height;
  }

  public Rect getGeometry() {
    return new Rect(x, y, width, height);
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  /** The upper left corner. */
  public Point location() {
    return new Point(x, y);
  }

  public Point getCenter() {
    return new Point(x + width / 2, y + height / 2);
  }

  /** Resizes the box, keeping its upper left corner. */
  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  /** Moves the box so that its centre lies on the point. */
  public void setCenter(Point center) {
    // Uses the current size, so when both change, call setSize first. Example: width 10, height 4
    // and centre (5, 5) give the corner (0, 3).
    x = center.x - width / 2;
    y = center.y - height / 2;
  }

  /** Boxes are equal when they lie at the same place with the same size. */
  public boolean equals(Object o) {
    if (!(o instanceof Box)) {
      return false;
    }
    Box b = (Box) o;
    // Compares the four doubles with ==, so boxes must match exactly, with no tolerance.
    return x == b.x && y == b.y && width == b.width && height == b.height;
  }

  public int hashCode() {
    return java.util.Arrays.hashCode(new double[] {x, y, width, height});
  }

  /** Whether the box and the rectangle, grown by eps, overlap. */
  public static boolean intersects(Box box, Rect r, double eps) {
    // A closed test on both axes, so boxes that merely touch count as overlapping. Example: box x
    // 0 width 10 and r.x 10.5 overlap with eps 0.5, because 10.5 <= 10 + 0.5.
    return box.x <= r.x + r.width + eps && r.x <= box.x + box.width + eps
        && box.y <= r.y + r.height + eps && r.y <= box.y + box.height + eps;
  }
}
