/*
 * Routes the two generic Renderer draw calls to edge and node drawing. An edge realizer passed to
 * the Group overload must also be a Diagram, because the default method casts it.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * A {@link Renderer} under the names its implementations use: drawEdge for edge realizers,
 * drawNode for node realizers.
 */
public interface GraphRenderer extends Renderer {
  void drawEdge(Graphics2D g, int level, Diagram realizer);

  void drawNode(Graphics2D g, int level, CacheFlags realizer);

  default void draw(Graphics2D g, int level, Group realizer) {
    drawEdge(g, level, (Diagram) realizer);
  }

  default void draw(Graphics2D g, int level, CacheFlags realizer) {
    drawNode(g, level, realizer);
  }
}
