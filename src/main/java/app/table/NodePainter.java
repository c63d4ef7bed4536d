/*
 * A node painter that is also usable wherever a c2 is expected.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * Paints the node of a realizer; it can serve as the painter ({@link c2}) of a realizer
 * configuration too.
 */
public interface NodePainter extends c2 {
  void paint(CacheFlags realizer, Graphics2D g);
}
