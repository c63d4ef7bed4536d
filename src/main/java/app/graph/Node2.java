/*
 * Adds realizer, depth and edge-selection accessors to Node. Here they return fixed defaults or
 * delegate to edges(), so a subtype must override them to answer otherwise.
 */
package app.graph;

/**
 * The node type the graph hands out; {@link Node} holds its behaviour.
 */
public class Node2 extends Node {
  public Node2(Container graph) {
    super(graph);
  }

  /** The realizer that draws the node, or null: nodes of a plain graph have none. */
  public Object getRealizer() {
    return null;
  }

  /**
   * The depth of the node's graph among nested graphs: 0 for a plain graph or a root graph. Nodes
   * of one graph share it.
   */
  public int getDepth() {
    return 0;
  }

  /** The edges at the node, as the undo backup of a view graph takes them. */
  public EdgeCursor edgeSelection() {
    // A fresh cursor from edges() on each call.
    return edges();
  }
}
