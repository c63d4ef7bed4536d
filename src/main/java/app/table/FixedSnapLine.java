package app.table;

import app.geom.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A snap line of an element that stays put. Drawn for a rectangle, it is stretched along its
 * direction so that it also spans the rectangle.
 */
public class FixedSnapLine extends NodeSnapLine {
  /** The ends of the gap, across the line, that the line belongs to. */
  private final double gapStart;
  private final double gapEnd;

  public FixedSnapLine(byte orientation, byte type, Point point, double from, double to,
      Object key, double weight, double gapStart, double gapEnd) {
    super(orientation, type, point, from, to, key, weight);
    this.gapStart = gapStart;
    this.gapEnd = gapEnd;
  }

  /** Draws the line stretched over the rectangle, and the handle at its point. */
  public void paintSnapLine(Graphics2D g, Rectangle2D rect) {
    g.draw(line(start(rect), end(rect)));
    paintHandle(g, getPoint().x, getPoint().y);
  }

  /** The box of what {@link #paintSnapLine} draws for the rectangle. */
  public Rectangle boundsOf(Rectangle2D rect) {
    return boundsOf(start(rect), end(rect));
  }

  private double start(Rectangle2D rect) {
    return Math.min(getFrom(), getOrientation() == 1 ? rect.getMinY() : rect.getMinX());
  }

  private double end(Rectangle2D rect) {
    return Math.max(getTo(), getOrientation() == 1 ? rect.getMaxY() : rect.getMaxX());
  }
}
