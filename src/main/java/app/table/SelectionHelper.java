/*
 * Two static shortcuts that switch a single node's selection flag in the graph on or off; each
 * touches only the node given.
 */
package app.table;

import app.graph.Node2;

/**
 * Selects and deselects nodes for the rubber band ({@link SelectionTool}).
 */
final class SelectionHelper {
  private SelectionHelper() {
  }

  static void selectConnected(Graph graph, Node2 node) {
    graph.setSelected(node, true);
  }

  static void deselectConnected(Graph graph, Node2 node) {
    graph.setSelected(node, false);
  }
}
