/*
 * Forwards each edge and node drawing call straight to the owning HighlightPainter's paint
 * methods, passing the level through unchanged.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * The renderer of a {@link HighlightPainter}'s primary pass without levels: edges and nodes are
 * painted in full.
 */
final class PrimaryRenderer implements GraphRenderer {
  private final HighlightPainter painter;

  /** The second argument only tells this constructor apart; callers pass null. */
  PrimaryRenderer(HighlightPainter painter, Renderer unused) {
    this.painter = painter;
  }

  /**
   * The level is handed on as given, so the painter alone decides what -1 or a nesting depth
   * means.
   */
  public void drawEdge(Graphics2D g, int level, Diagram realizer) {
    painter.paintEdgeAt(g, level, realizer);
  }

  public void drawNode(Graphics2D g, int level, CacheFlags realizer) {
    painter.paintNodeAt(g, level, realizer);
  }
}
