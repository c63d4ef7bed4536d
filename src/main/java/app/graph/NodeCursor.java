/*
 * Narrows the element cursor to nodes. Each value is cast to Node2, so a plain Node in the list
 * throws ClassCastException.
 */
package app.graph;

/**
 * Cursor over nodes.
 */
public class NodeCursor extends ElementIterator implements GraphNodeCursor {
  public NodeCursor(ColorList list) {
    super(list);
  }

  public Node2 current() {
    return (Node2) super.current();
  }

  public Node2 node() {
    return current();
  }
}
