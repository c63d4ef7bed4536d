/*
 * A ColorList of edges that hands out EdgeCursors over itself, and can start out holding one edge.
 */
package app.graph;

/**
 * A list of edges.
 */
public class EdgeList extends ColorList<Edge> {
  public EdgeList() {
  }

  public EdgeList(Edge edge) {
    add(edge);
  }

  public EdgeCursor cursor() {
    return new EdgeCursor(this);
  }

  public EdgeCursor edges() {
    return cursor();
  }
}
