/*
 * Holds a single mutable point source field set by its users.
 */
package app.table;

/**
 * Where a {@link GeneralNodeRealizer} takes its range from ({@link RangeSource}): a point source,
 * or null for the unbounded range.
 */
final class RangeInfo {
  PointSource source;
}
