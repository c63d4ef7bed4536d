/*
 * Draws a snap line and tells its bounds. The line is an axis-aligned segment through its point,
 * and its ends may be infinite. Both paint and getBounds go through line, which replaces an
 * infinite end with the point's own coordinate. getBounds also makes room for the handle drawn at
 * the point. Orientation 1 gives a vertical line; any other value gives a horizontal one.
 */
package app.table;

import app.geom.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A snap line: a line through a point, vertical (orientation 1) or horizontal (any other
 * orientation), that runs from one coordinate to another along its direction. It is drawn as the
 * line with a handle at its point.
 */
public class NodeSnapLine implements Painter {
  private final byte orientation;
  private final byte type;
  private final Point point;
  private final double from;
  private final double to;
  private final Object key;
  private final double weight;

  public NodeSnapLine(byte orientation, byte type, Point point, double from, double to, Object key,
      double weight) {
    this.orientation = orientation;
    this.type = type;
    this.point = point;
    this.from = from;
    this.to = to;
    this.key = key;
    this.weight = weight;
  }

  /** A line that runs without end both ways along its direction. */
  public NodeSnapLine(byte orientation, byte type, Point point, Object key, double weight) {
    // Both ends infinite, so the line draws as a zero-length segment at the point, with only the
    // handle showing.
    this(orientation, type, point, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, key, weight);
  }

  public byte getOrientation() {
    return orientation;
  }

  /**
   * What the line snaps: 16 a centre, 1 a top, 2 a bottom, 4 a left and 8 a right side (see the
   * snappers for which side of the dragged box meets it).
   */
  public byte getType() {
    return type;
  }

  public byte getSnapType() {
    return getType();
  }

  public Point getPoint() {
    return point;
  }

  public Point getPosition() {
    return getPoint();
  }

  public double getStart() {
    return getFrom();
  }

  public double getEnd() {
    return getTo();
  }

  public double getFrom() {
    return from;
  }

  public double getTo() {
    return to;
  }

  public void paint(Graphics2D g) {
    g.draw(line(from, to));
    paintHandle(g, point.x, point.y);
  }

  /** The box of the line and of the handle at its point. */
  public Rectangle getBounds() {
    return boundsOf(from, to);
  }

  /**
   * The line at the point from a to b along its direction; an end without bound is drawn at the
   * point.
   */
  Line2D line(double a, double b) {
    // The point's coordinate along the line's direction: y for a vertical line, x for a horizontal
    // one.
    double at = orientation == 1 ? point.y : point.x;
    // For example, a vertical line at (10, 20) running from minus infinity to 50 is drawn from
    // (10, 20) to (10, 50).
    a = Double.isInfinite(a) ? at : a;
    b = Double.isInfinite(b) ? at : b;
    return orientation == 1 ? new Line2D.Double(point.x, a, point.x, b)
        : new Line2D.Double(a, point.y, b, point.y);
  }

  /** The box of the line from a to b, grown by the size of a handle. */
  Rectangle boundsOf(double a, double b) {
    Rectangle2D box = line(a, b).getBounds2D();
    // Adding the point keeps the handle inside the box even when the point lies outside from and
    // to.
    box.add(point.x, point.y);
    // The box grows by 5 on every side. A horizontal line at (10, 20) from 0 to 30 gives (-5, 15,
    // 40, 10), and getBounds rounds the box outward to whole pixels.
    return new Rectangle2D.Double(box.getX() - 5, box.getY() - 5, box.getWidth() + 10,
        box.getHeight() + 10).getBounds();
  }

  protected void paintHandle(Graphics2D g, double x, double y) {
    MovablePoint.paintHandle(g, x, y);
  }
}
