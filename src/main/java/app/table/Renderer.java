/*
 * Two overloads split by realizer type, edges through Group and nodes through CacheFlags, so one
 * renderer handles both kinds.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * Draws one item for a {@link HighlightPainter}: an edge realizer or a node realizer, at the
 * nesting level the painter gives (-1 when the painter works without levels).
 * {@link GraphRenderer} is the name its implementations use.
 */
public interface Renderer {
  void draw(Graphics2D g, int level, Group realizer);

  void draw(Graphics2D g, int level, CacheFlags realizer);
}
