/*
 * A BasicStroke preset with square caps, mitre joins, a mitre limit of 10 and a dash phase of 0.
 */
package app.table;

import java.awt.BasicStroke;

/**
 * The line style of a realizer; its styles are the {@link LineType}s.
 */
public abstract class RealizerStyle extends BasicStroke {
  RealizerStyle(float width, float[] dash) {
    super(width, CAP_SQUARE, JOIN_MITER, 10, dash, 0);
  }
}
