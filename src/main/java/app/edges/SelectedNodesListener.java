/*
 * Answers boolean lookups for nodes with the graph's current selection state, so each answer
 * reflects the selection at the time of the lookup.
 */
package app.edges;

import app.graph.Node;
import app.table.Graph;
import app.util.ProviderAdapter;

/**
 * Marks the selected nodes of a graph (getBool), for the edge router of a layout module.
 */
class SelectedNodesListener extends ProviderAdapter {
  private final AbstractLayoutProvider outer;
  private final Graph graph;

  SelectedNodesListener(final AbstractLayoutProvider outer, final Graph graph) {
    this.outer = outer;
    this.graph = graph;
  }

  public boolean getBool(Object key) {
    // The key must be a Node; any other object fails the cast.
    return graph.isSelected((Node) key);
  }
}
