package app.layout.tree;

/**
 * The grid track a leaf row or column went to, with the insets its ancestors add before and after
 * it there.
 */
class PortOffset {
  final Object node;
  final double before;
  final double after;

  PortOffset(Object node, double before, double after) {
    this.node = node;
    this.before = before;
    this.after = after;
  }
}
