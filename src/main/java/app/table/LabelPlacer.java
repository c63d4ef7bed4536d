/*
 * Measures the label's text with the shared label font and sets the label's size from it. Without
 * a render context, the label revalidates itself instead.
 */
package app.table;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Sizes a label to its text, measured in a font render context, with two units of space on every
 * side. The default placer sizes labels of every placement alike.
 */
class LabelPlacer {
  static final LabelPlacer DEFAULT = new LabelPlacer();

  /** Without a context the label measures itself. */
  void layout(Selectable label, FontRenderContext ctx, int placement) {
    // Clearing the valid flag first makes validate recompute the size rather than keep the stale
    // one.
    if (ctx == null) {
      label.valid = false;
      label.validate();
      return;
    }
    Rectangle2D bounds = Selectable.FONT.getStringBounds(label.getText(), ctx);
    // The 4 adds 2 on each side, so text measuring 30 by 12 gives a 34 by 16 label.
    label.setSize(bounds.getWidth() + 4, bounds.getHeight() + 4);
  }
}
