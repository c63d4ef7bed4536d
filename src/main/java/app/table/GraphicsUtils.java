/*
 * Static helper that decides from a context's rendering hint whether painting should take the
 * detailed path. No instances are ever made.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Reads how a graphics context wants to be painted.
 */
final class GraphicsUtils {
  private GraphicsUtils() {
  }

  /** Whether painting should be detailed: unless the context asks for speed over quality. */
  static boolean isHighQualityRendering(Graphics2D g) {
    // Hint values are shared constants, so comparing references is enough. A context with no
    // rendering hint set returns null here, so it counts as high quality.
    return g.getRenderingHint(RenderingHints.KEY_RENDERING) != RenderingHints.VALUE_RENDER_SPEED;
  }
}
