/*
 * One-method plug-in whose paint receives the realizer to draw and the graphics context.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * The painter plug-in of a realizer configuration ({@link GenericRealizerConfigs}): a
 * {@link GeneralNodeRealizer} without a painter of its own paints its node through it.
 */
public interface c2 {
  void paint(CacheFlags realizer, Graphics2D g);
}
