/*
 * Sorts nodes in ascending order by the centre X of the layout that TreeLayouter.lookupLayout
 * finds for each node in the given graph.
 */
package app.layout.tree;

import app.graph.Node2;
import app.table.Graph;

import java.util.Comparator;

/**
 * Orders the nodes in a table from the left, by their centres, before they go to columns.
 */
class FinishNode implements Comparator {
  private final Graph graph;

  FinishNode(TreeLayouter layouter, Graph graph) {
    this.graph = graph;
  }

  public int compare(Object a, Object b) {
    return Double.compare(TreeLayouter.lookupLayout(graph, (Node2) a).getCenterX(),
        TreeLayouter.lookupLayout(graph, (Node2) b).getCenterX());
  }
}
