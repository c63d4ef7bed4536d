/*
 * Brackets each change a node undergoes with a before and an after call.
 */
package app.table;

import app.graph.Node2;

/**
 * Told by an {@link EditorAction} before and after it changes a node.
 */
public interface NodeListener {
  void beforeChange(Node2 node);

  void afterChange(Node2 node);
}
