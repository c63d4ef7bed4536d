/*
 * An ellipse with a progress value that ShapeDrawable reads to fade the outline as progress rises.
 */
package app.table;

import java.awt.geom.Ellipse2D;

/**
 * The circle of a {@link NodeScaleAnimation}; progress runs from 0 to 1 with the pulse.
 */
final class PulseShape extends Ellipse2D.Double {
  double progress;

  /** The circle of the given animation, which sets its frame and progress. */
  PulseShape(NodeScaleAnimation owner) {
  }
}
