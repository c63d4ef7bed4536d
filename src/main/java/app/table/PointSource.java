/*
 * Supplies the two corner points bounding a realizer's range.
 */
package app.table;

import app.geom.PointD;

/**
 * Gives the smallest and the largest point of the range of a realizer (see {@link RangeSource}).
 */
interface PointSource {
  PointD minPoint(GeneralNodeRealizer owner);

  PointD maxPoint(GeneralNodeRealizer owner);
}
