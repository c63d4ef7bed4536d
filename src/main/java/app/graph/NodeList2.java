/*
 * A ColorList of nodes that can be filled from one node, an array, a collection or a cursor, and
 * read back as NodeCursors or Node2 values.
 */
package app.graph;

/**
 * A list of nodes.
 */
public class NodeList2 extends ColorList<Object> {
  public NodeList2() {
  }

  public NodeList2(Object node) {
    add(node);
  }

  public NodeList2(Object[] nodes) {
    // Arrays.asList wraps the array without copying it; the collection constructor then takes the
    // elements from it.
    super(java.util.Arrays.asList(nodes));
  }

  public NodeList2(java.util.Collection<?> nodes) {
    super(nodes);
  }

  public NodeList2(ElementIterator cursor) {
    super(cursor);
  }

  public NodeCursor cursor() {
    return new NodeCursor(this);
  }

  public NodeCursor nodes() {
    return cursor();
  }

  public Node2 firstNode() {
    // first() and popFirst() results are cast, so an element that is not a Node2 throws
    // ClassCastException.
    return (Node2) first();
  }

  public Node2 popNode() {
    return (Node2) popFirst();
  }

  /** Removes and returns the first node, or null when the list is empty. */
  public Node2 poll() {
    return (Node2) super.poll();
  }

  /** The nodes of the list, as the undo backup of a view graph takes them. */
  public NodeCursor toCommand() {
    return cursor();
  }
}
