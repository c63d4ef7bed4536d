/*
 * Narrows the element cursor to edges: current() and edge() cast the value of the current cell to
 * Edge.
 */
package app.graph;

/**
 * Cursor over edges.
 */
public class EdgeCursor extends ElementIterator {
  public EdgeCursor(ColorList list) {
    super(list);
  }

  public Edge current() {
    return (Edge) super.current();
  }

  public Edge edge() {
    return current();
  }
}
