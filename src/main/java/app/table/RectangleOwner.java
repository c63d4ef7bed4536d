/*
 * Pairs drawing a rectangle with reporting the integer area it covers, so callers can repaint just
 * that area.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Draws rectangles for a {@link RectanglePainter} and tells the area each one covers.
 */
public interface RectangleOwner {
  void drawRectangle(Graphics2D g, Rectangle2D rect);

  Rectangle rectBounds(Rectangle2D rect);
}
