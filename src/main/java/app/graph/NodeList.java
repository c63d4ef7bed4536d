/*
 * An untyped ColorList that is read either as nodes or as edges. The cursor or accessor chosen
 * decides the cast, so the caller must pick the one that matches what it stored.
 */
package app.graph;

/**
 * A list of nodes, or of edges where its callers keep edges in it.
 */
public class NodeList extends ColorList<Object> {
  public NodeList() {
  }

  public NodeList(Object item) {
    add(item);
  }

  public NodeList(ElementIterator cursor) {
    super(cursor);
  }

  /** A list of what the iterator has left. */
  public NodeList(java.util.Iterator<?> items) {
    // Consumes the iterator; afterwards it has no elements left.
    items.forEachRemaining(this::add);
  }

  public NodeCursor cursor() {
    return new NodeCursor(this);
  }

  public EdgeCursor edges() {
    return new EdgeCursor(this);
  }

  public EdgeCursor edgeCursor() {
    return edges();
  }

  /** A cursor over the elements where callers keep edges in the list. */
  public EdgeCursor nodes() {
    return edges();
  }

  /** The first element as a node, or null when the list is empty. */
  public Node2 first() {
    // Checks for emptiness first, so an empty list gives null. A first element that is not a Node2
    // throws ClassCastException.
    return isEmpty() ? null : (Node2) super.first();
  }

  public Edge popEdge() {
    // Removes the first element and casts it to Edge.
    return (Edge) popFirst();
  }

  /** The edges of the list, as the undo backup of a view graph takes them. */
  public EdgeCursor toCommand() {
    return edges();
  }
}
