/*
 * Sorts nodes in ascending order by the centre Y of the layout that TreeLayouter.lookupLayout
 * finds for each node in the given graph.
 */
package app.layout.tree;

import app.graph.Node2;
import app.table.Graph;

import java.util.Comparator;

/**
 * Orders the nodes in a table from the top, by their centres, before they go to rows.
 */
class PrepareNode implements Comparator {
  private final Graph graph;

  PrepareNode(TreeLayouter layouter, Graph graph) {
    this.graph = graph;
  }

  public int compare(Object a, Object b) {
    return Double.compare(TreeLayouter.lookupLayout(graph, (Node2) a).getCenterY(),
        TreeLayouter.lookupLayout(graph, (Node2) b).getCenterY());
  }
}
