/*
 * Paints a red outline of a shape in a copied graphics context and reports the shape's bounds
 * grown by the stroke width in world units.
 */
package app.table;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Draws the outline of a shape over the graph of a view, two screen pixels wide. The outline of a
 * {@link PulseShape} fades as its pulse runs.
 */
final class ShapeDrawable implements ViewDrawable {
  private final ActionContext view;
  private final Shape shape;

  ShapeDrawable(ActionContext view, Shape shape) {
    this.view = view;
    this.shape = shape;
  }

  public void paint(Graphics2D g) {
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      if (shape instanceof PulseShape) {
        // Progress 0 draws fully opaque and progress 1 invisible; values outside 0 to 1 are
        // clamped because AlphaComposite rejects them.
        float alpha = (float) (1 - ((PulseShape) shape).progress);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, Math.min(1, alpha))));
      }
      g2.setColor(Color.red);
      g2.setStroke(new BasicStroke((float) (2 / view.getZoom())));
      g2.draw(shape);
    } finally {
      g2.dispose();
    }
  }

  public Rectangle getBounds() {
    Rectangle bounds = shape.getBounds();
    // Rounds the stroke width up so the whole line falls inside the repaint area; at zoom 3 the
    // margin is 1.
    int margin = (int) Math.ceil(2 / view.getZoom());
    bounds.grow(margin, margin);
    return bounds;
  }
}
