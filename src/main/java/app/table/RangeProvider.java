/*
 * Implementers expose both ends of a range as PointD values.
 */
package app.table;

import app.geom.PointD;

/**
 * Gives the smallest and the largest point of a range.
 */
interface RangeProvider {
  PointD getMinPoint();

  PointD getMaxPoint();
}
