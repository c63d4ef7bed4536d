/*
 * An immutable value. The track is kept as an untyped grid row or column object.
 */
package app.layout.tree;

/**
 * The grid track a leaf row or column went to, with the insets its ancestors add before and after
 * it there.
 */
class PortOffset {
  final Object track;
  final double before;
  final double after;

  PortOffset(Object track, double before, double after) {
    this.track = track;
    this.before = before;
    this.after = after;
  }
}
