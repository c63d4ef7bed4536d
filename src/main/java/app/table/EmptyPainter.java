/*
 * Port painter whose paintPort draws nothing, ignoring both the graphics context and the edge
 * realizer.
 */
package app.table;

import java.awt.Graphics2D;

final class EmptyPainter extends AxisScale {
  EmptyPainter(AxisScale parent) {
    super(parent);
  }

  public void paintPort(final Graphics2D g, final EdgeRealizer edgeRealizer) {
    //do nothing
  }

}
