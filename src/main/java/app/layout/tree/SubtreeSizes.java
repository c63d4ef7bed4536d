/*
 * A holder with no methods that a measuring pass fills while it walks nested rows or columns; the
 * pass alone keeps its package-level fields consistent with each other.
 */
package app.layout.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What measuring the rows or the columns of a table finds: the innermost ones (leaves) in order,
 * the insets each leaf gets from the ones it is nested in, and the deepest header (leading) and
 * footer (trailing) extents. The insets are the running state of the measuring.
 */
class SubtreeSizes {
  /**
   * Leaves in the order the walk meets them; the list is raw, so any object can go in.
   */
  final List nodes = new ArrayList();
  /** Leaf to the {@link app.geom.Bounds} its ancestors' insets add before and after it. */
  final Map positions = new HashMap();
  /**
   * The deepest header extent found so far.
   */
  double leadingExtent;
  double trailingExtent;
  double leadingInset;
  double trailingInset;
}
