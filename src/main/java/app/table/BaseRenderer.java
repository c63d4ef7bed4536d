/*
 * Renames BackgroundPainter's colour and paint methods so that subclasses override paintRings.
 * paint always goes through paintRings, and the base version fills with the colour.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A {@link BackgroundPainter} under the names its subclasses use: the colour is the base colour,
 * and painting goes through {@link #paintRings}.
 */
public class BaseRenderer extends BackgroundPainter {
  public BaseRenderer(ActionContext context) {
    super(context);
  }

  public void setBaseColor(Color color) {
    setColor(color);
  }

  public void paint(Graphics2D g, int x, int y, int w, int h) {
    paintRings(g, x, y, w, h);
  }

  public void paintRings(Graphics2D g, int x, int y, int w, int h) {
    super.paint(g, x, y, w, h);
  }
}
