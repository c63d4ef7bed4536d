/*
 * Places a snap line halfway across a gap between two fixed elements, and draws the guides showing
 * that a dragged box sits evenly in that gap. The constructor passes the line geometry on to
 * NodeSnapLine and keeps only the two gap ends here. createHandle wraps the line and the box in a
 * SnapDrawable, paintSnapLine hands off to drawGuides, and boundsOf hands off to getBoundsFor.
 * drawGuides and getBoundsFor compute the same extent along the line, so the area they report
 * covers everything the guides draw.
 */
package app.table;

import app.geom.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A snap line in the middle of the gap between two elements that stay put: a box dragged onto it
 * has equal distances to both. Across its direction the gap runs from gapStart to gapEnd. For a
 * box, its drawable shows the gap ends, the box's sides and the two equal distances.
 * {@link SegmentSnapLine} is the name the gap snap lines of the y axis use.
 */
public class FixedSnapLine extends NodeSnapLine {
  /** The ends of the gap, across the line, that the line belongs to. */
  final double gapStart;
  /**
   * No order of the two ends is assumed. The bounds take their min and max, while drawGuides pairs
   * gapStart with the box's near side and gapEnd with its far side.
   */
  final double gapEnd;

  public FixedSnapLine(byte orientation, byte type, Point point, double from, double to,
      Object key, double weight, double gapStart, double gapEnd) {
    // Orientation, type, point, from, to, key and weight all go to the superclass unchanged.
    super(orientation, type, point, from, to, key, weight);
    this.gapStart = gapStart;
    this.gapEnd = gapEnd;
  }

  /** What the view shows when a box with the given bounds snaps to this line. */
  public SnapDrawable createHandle(Rectangle2D origPointBounds) {
    return new SnapDrawable(this, origPointBounds);
  }

  /** Draws the guides of {@link #drawGuides} for the box. */
  public void paintSnapLine(Graphics2D g, Rectangle2D rect) {
    drawGuides(g, rect);
  }

  public Rectangle boundsOf(Rectangle2D rect) {
    return getBoundsFor(rect);
  }

  /**
   * The bounds run from 8 units before the smaller of the box position and from, to the larger of
   * the box position and the point; across, they cover both gap ends and both box sides, and then
   * grow by 20 on every side.
   */
  public Rectangle getBoundsFor(Rectangle2D origPointBounds) {
    Rectangle2D.Double pr;
    // For orientation 0 the extent along the line is in x and the gap is in y; any other value
    // swaps the axes. Example: a box at x 100 to 130 and y 10 to 30, with from 120, point.x 150
    // and a gap from 0 to 40, gives pfx 92, pmx 150, y from 0 to 40.
    if (getOrientation() == 0) {
      double pfx = Math.min(origPointBounds.getX(), getFrom()) - 8.0;
      double pmx = Math.max(origPointBounds.getX(), getPoint().x);
      double min = Math.min(Math.min(gapStart, gapEnd), origPointBounds.getY());
      double max = Math.max(Math.max(gapStart, gapEnd), origPointBounds.getMaxY());
      // pfx is always at least 8 below pmx, because both are measured against the box position, so
      // the width is never negative. In the example above the width is 58.
      pr = new Rectangle2D.Double(Math.min(pfx, pmx), min, Math.abs(pmx - pfx), max - min);
    } else {
      double pfy = Math.min(origPointBounds.getY(), getFrom()) - 8.0;
      double pmy = Math.max(origPointBounds.getY(), getPoint().y);
      double min = Math.min(Math.min(gapStart, gapEnd), origPointBounds.getX());
      double max = Math.max(Math.max(gapStart, gapEnd), origPointBounds.getMaxX());
      pr = new Rectangle2D.Double(min, Math.min(pfy, pmy), max - min, Math.abs(pmy - pfy));
    }
    // getBounds rounds outward to whole units. grow then adds 20 on each side, so the example
    // becomes x 72, y -20, width 98 and height 80.
    Rectangle pb = pr.getBounds();
    pb.grow(20, 20);
    return pb;
  }

  /**
   * Draws four guides (both gap ends and both sides of the box) and the distance markers from the
   * gap start to the near side of the box and from its far side to the gap end. Orientation 0
   * uses horizontal guides, any other orientation vertical ones.
   */
  public void drawGuides(Graphics2D g2d, Rectangle2D origPointBounds) {
    if (getOrientation() == 0) {
      // Same extent as getBoundsFor, so the guides stay inside the bounds it reports.
      double pfx = Math.min(origPointBounds.getX(), getFrom()) - 8.0;
      double pmax = Math.max(origPointBounds.getX(), getPoint().x);
      double near = origPointBounds.getY();
      double far = origPointBounds.getMaxY();
      g2d.draw(new Line2D.Double(pfx, gapStart, pmax, gapStart));
      g2d.draw(new Line2D.Double(pfx, gapEnd, pmax, gapEnd));
      g2d.draw(new Line2D.Double(pfx, near, pmax, near));
      g2d.draw(new Line2D.Double(pfx, far, pmax, far));
      // Both distance markers are drawn at pfx, the start of the guides. One runs from the gap
      // start to the near side of the box, the other from the far side to the gap end.
      Tool.drawDistance(g2d, pfx, gapStart, pfx, near);
      Tool.drawDistance(g2d, pfx, far, pfx, gapEnd);
    } else {
      double pfy = Math.min(origPointBounds.getY(), getFrom()) - 8.0;
      double pmax = Math.max(origPointBounds.getY(), getPoint().y);
      double near = origPointBounds.getX();
      double far = origPointBounds.getMaxX();
      // In this orientation the guides run vertically, from pfy to pmax, at each x.
      g2d.draw(new Line2D.Double(gapStart, pfy, gapStart, pmax));
      g2d.draw(new Line2D.Double(gapEnd, pfy, gapEnd, pmax));
      g2d.draw(new Line2D.Double(near, pfy, near, pmax));
      g2d.draw(new Line2D.Double(far, pfy, far, pmax));
      // The markers lie on the line y = pfy, spanning the gap start to the near side and the far
      // side to the gap end.
      Tool.drawDistance(g2d, gapStart, pfy, near, pfy);
      Tool.drawDistance(g2d, far, pfy, gapEnd, pfy);
    }
  }
}
