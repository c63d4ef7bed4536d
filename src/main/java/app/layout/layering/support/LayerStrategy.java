package app.layout.layering.support;

import app.layout.Graph;

/**
 * Puts the nodes of a layout graph into layers.
 */
public interface LayerStrategy {
  /**
   * Hands each node of the graph with its layer to the sink and tells the layout which edges run
   * against the layering.
   */
  void apply(Graph graph, Layout layout, LayerSink sink);
}
