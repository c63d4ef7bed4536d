package app.table;

import java.awt.Graphics2D;

/**
 * Paints the node of a realizer.
 */
public interface NodePainter {
  void paint(CacheFlags realizer, Graphics2D g);
}
