/*
 * A concrete edge label that also gives its edge's source node.
 */
package app.table;

import app.graph.Edge;

/**
 * The edge label as edge realizers hand it out; {@link Anchor} holds its behaviour.
 */
public class Port extends Anchor {
  public Port() {
  }

  public Port(String text) {
    setText(text);
  }

  public Port(Anchor template) {
    super(template);
  }

  /** The node the label's edge leaves, or null while the label belongs to no edge. */
  public app.graph.Node2 getNode() {
    Edge edge = getEdge();
    // Always the source, never the target, whichever end the label sits near.
    return edge == null ? null : edge.source();
  }
}
