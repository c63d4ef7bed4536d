package app.layout.layering.support;

import app.graph.Node;

/**
 * Takes the layers of a layering, node by node.
 */
public interface LayerSink {
  /** The node belongs to the given layer, 0 being the first. */
  void addNode(Node node, int layer);
}
