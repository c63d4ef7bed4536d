/*
 * Draws a single port into the given graphics context.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * Paints a port of a node.
 */
public interface PortPainter {
  void paint(Annotation port, Graphics2D gc);
}
