package app.layout.layering.support;

import app.graph.Edge;

/**
 * What a layering reports about the edges of the graph it layers.
 */
public interface Layout {
  /** The edge runs from a higher to a lower layer: it had to be turned round to break a cycle. */
  void markReversed(Edge edge);
}
