/*
 * Forwards edge and node drawing to the painter's clear methods, not its paint methods, with the
 * level unchanged; SecondaryTableRenderer reuses this by subclassing.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * The renderer of a {@link HighlightPainter}'s secondary pass, the overview: edges and nodes are
 * painted roughly, through the painter's clear methods.
 */
class SecondaryRenderer implements GraphRenderer {
  /**
   * The painter is the only state, and all output goes through it.
   */
  private final HighlightPainter painter;

  /** The second argument only tells this constructor apart; callers pass null. */
  SecondaryRenderer(HighlightPainter painter, Renderer unused) {
    this.painter = painter;
  }

  public void drawEdge(Graphics2D g, int level, Diagram realizer) {
    painter.clearEdgeAt(g, level, realizer);
  }

  public void drawNode(Graphics2D g, int level, CacheFlags realizer) {
    painter.clearNodeAt(g, level, realizer);
  }
}
