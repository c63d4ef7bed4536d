package app.table;

import java.awt.Graphics2D;

/**
 * A {@link Renderer} under the names its implementations use: drawWithTable for edge realizers,
 * drawWithNode for node realizers.
 */
public interface GraphRenderer extends Renderer {
  void drawWithTable(Graphics2D g, int level, Diagram realizer);

  void drawWithNode(Graphics2D g, int level, CacheFlags realizer);

  default void draw(Graphics2D g, int level, Group realizer) {
    drawWithTable(g, level, (Diagram) realizer);
  }

  default void draw(Graphics2D g, int level, CacheFlags realizer) {
    drawWithNode(g, level, realizer);
  }
}
