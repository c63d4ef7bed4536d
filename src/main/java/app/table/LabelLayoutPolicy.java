/*
 * Lets a label's sizing and hit test be swapped out together, both working in world coordinates.
 */
package app.table;

import java.awt.font.FontRenderContext;

/**
 * Sizes labels and tells whether a point hits them.
 */
public interface LabelLayoutPolicy {
  void layoutLabel(Selectable label, FontRenderContext ctx);

  boolean contains(Selectable label, double worldX, double worldY);
}
