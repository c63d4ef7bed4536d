/*
 * Answers boolean lookups for edges with the graph's current selection state, so each answer
 * reflects the selection at the time of the lookup.
 */
package app.edges;

import app.graph.Edge;
import app.table.Graph;
import app.util.ProviderAdapter;

/**
 * Marks the selected edges of a graph (getBool), for the edge router of a layout module.
 */
class SelectedEdgesListener extends ProviderAdapter {
  private final AbstractLayoutProvider outer;
  private final Graph graph;

  SelectedEdgesListener(final AbstractLayoutProvider outer, final Graph graph) {
    this.outer = outer;
    this.graph = graph;
  }

  public boolean getBool(Object key) {
    // The key must be an Edge; any other object fails the cast.
    return graph.isSelected((Edge) key);
  }
}
