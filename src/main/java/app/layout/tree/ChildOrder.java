/*
 * Compares tables by the centre of the graph node that holds each one, found through SetUtil and
 * NodeRealizers, so a connector is measured by the realizer it stands for. Both arguments must be
 * TreeNodes.
 */
package app.layout.tree;

import app.table.CacheFlags;
import app.table.Graph;

import java.util.Comparator;

/**
 * Orders tables by where their nodes lie: from the left when they are put side by side (vertical),
 * else from the top.
 */
class ChildOrder implements Comparator {
  private final boolean vertical;
  private final SetUtil model;
  private final Graph graph;

  ChildOrder(boolean vertical, SetUtil model, Graph graph) {
    this.vertical = vertical;
    this.model = model;
    this.graph = graph;
  }

  public int compare(Object a, Object b) {
    return Double.compare(position((TreeNode) a), position((TreeNode) b));
  }

  private double position(TreeNode table) {
    CacheFlags r = NodeRealizers.find(graph, model.nodeOf(table));
    return vertical ? r.getCenterX() : r.getCenterY();
  }
}
