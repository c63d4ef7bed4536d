/*
 * A singleton holding one reusable rectangle. Callers overwrite it on each use, so it must not be
 * held across calls or shared between threads.
 */
package app.table;

import java.awt.geom.Rectangle2D;

/**
 * Shapes reused while painting on the event thread, so painting makes no garbage.
 */
final class ShapeCache {
  private static final ShapeCache INSTANCE = new ShapeCache();

  final Rectangle2D.Double rect = new Rectangle2D.Double();

  private ShapeCache() {
  }

  static ShapeCache instance() {
    return INSTANCE;
  }
}
