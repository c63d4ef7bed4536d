/*
 * Builds composite map keys for snap lines from Tuples: a pair of node and axis, or a triple of
 * two nodes and an axis.
 */
package app.layout;

import app.util.Tuples;

/**
 * The {@link Tuples} keys of snap lines: one for a node, one for a pair of nodes, each with the
 * axis of the lines.
 */
public final class SnapKeys {
  private SnapKeys() {
  }

  public static Object nodeKey(Object node, Object axis) {
    return Tuples.pair(node, axis);
  }

  public static Object pairKey(Object first, Object second, Object axis) {
    return Tuples.triple(first, second, axis);
  }
}
