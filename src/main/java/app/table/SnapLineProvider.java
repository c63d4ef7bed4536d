/*
 * Base for turning a pair of fixed nodes into snap lines. addPairSnaps forwards to addSnapLines,
 * which adds nothing here, so subclasses override it.
 */
package app.table;

import app.graph.Node2;

/**
 * Makes the snap lines that two fixed nodes give. Their ranges across the lines' axis overlap
 * from bmin to bmax; horizontal tells the axis in the keys of the lines.
 */
abstract class SnapLineProvider {
  protected void addPairSnaps(final Node2 v, final Node2 w, final boolean horizontal,
      final double bmin, final double bmax) {
    addSnapLines(v, w, horizontal, bmin, bmax);
  }

  protected void addSnapLines(final Node2 v, final Node2 w, final boolean horizontal,
      final double bmin, final double bmax) {
  }
}
