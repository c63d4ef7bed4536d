package app.graph;

/**
 * The node type the graph hands out; {@link Node} holds its behaviour.
 */
public class Node2 extends Node {
  public Node2(Container graph) {
    super(graph);
  }
}
