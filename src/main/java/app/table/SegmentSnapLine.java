/*
 * Adds nothing to FixedSnapLine; its only constructor passes all nine arguments through unchanged.
 */
package app.table;

import app.geom.Point;

/**
 * A {@link FixedSnapLine} under the name the gap snap lines of the y axis use.
 */
public class SegmentSnapLine extends FixedSnapLine {
  public SegmentSnapLine(byte orientation, byte type, Point point, double from, double to,
      Object key, double weight, double gapStart, double gapEnd) {
    super(orientation, type, point, from, to, key, weight, gapStart, gapEnd);
  }
}
