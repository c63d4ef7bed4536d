/*
 * Holds an optional colour and the context it was built with. paint fills the given rectangle,
 * then restores the previous graphics colour so that the graph painted next starts unchanged.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Paints the background of a view before its graph: fills the area to paint with its colour,
 * when it has one. The view paints its background painters in the order they were added.
 */
public class BackgroundPainter {
  protected final ActionContext context;
  private Color color;

  public BackgroundPainter(ActionContext context) {
    this.context = context;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  /** Paints the given area, in world coordinates, into the graphics context of the view. */
  public void paint(Graphics2D g, int x, int y, int w, int h) {
    // A null colour paints nothing and leaves whatever is already in the area.
    if (color != null) {
      Color old = g.getColor();
      g.setColor(color);
      g.fillRect(x, y, w, h);
      g.setColor(old);
    }
  }
}
