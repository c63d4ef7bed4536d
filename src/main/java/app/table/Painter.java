/*
 * Defines the contract for overlay and underlay drawings. getBounds tells the view which region to
 * repaint when the painting changes.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something the view draws over or under the graph, in world coordinates: it paints itself and
 * tells the area it paints. {@link Paintable}, {@link BoundedPaintable}, {@link Highlight} and
 * {@link ViewDrawable} are the names its callers use.
 */
public interface Painter {
  /**
   * Drawing is done in world coordinates; the view sets up the graphics transform.
   */
  void paint(Graphics2D g);

  /** The area that {@link #paint(Graphics2D)} covers, in world coordinates. */
  Rectangle getBounds();
}
