/*
 * Holds the shared default stroke for ports; the class cannot be instantiated.
 */
package app.table;

import java.awt.Stroke;

/**
 * How ports and bend handles are drawn.
 */
final class PortStyle {
  static final Stroke DEFAULT_STROKE = LineType.LINE_1;

  private PortStyle() {
  }
}
