/*
 * Built in one pass by treeOf over the top level of the cluster hierarchy. Each cluster whose
 * realizer is a NodeLayoutImpl becomes a table mapped back to its node, and collect flattens every
 * other node into side nodes. The getters return the lists themselves, not copies.
 */
package app.layout.tree;

import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.tree.ClusterHelper;
import app.table.Graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tables of a view graph: the top level group nodes whose realizer holds a table (top nodes),
 * and the nodes that lie in none of them (side nodes). Of the side nodes only those without
 * children are taken, as of the nodes in a table.
 */
class SetUtil {
  private final List<TreeNode> topNodes = new ArrayList<>();
  private final Map<TreeNode, Node2> nodes = new HashMap<>();
  private final List<Node2> sideNodes = new ArrayList<>();

  /** The tables of the graph, in node order, or null when it has none. */
  static SetUtil treeOf(Graph graph) {
    SetUtil model = new SetUtil();
    ClusterHelper helper = graph.getClusterHelper();
    for (NodeCursor nc = helper.cursorOf(null); nc.hasNext(); nc.next()) {
      Node2 n = nc.current();
      Object r = NodeRealizers.find(graph, n);
      // Such a group is a table even when it has no children, and its members are not collected.
      if (helper.isCluster(n) && r instanceof NodeLayoutImpl) {
        TreeNode table = ((NodeLayoutImpl) r).getTree();
        model.topNodes.add(table);
        model.nodes.put(table, n);
      } else {
        model.collect(helper, n);
      }
    }
    // Side nodes alone do not make a model.
    return model.topNodes.isEmpty() ? null : model;
  }

  private void collect(ClusterHelper helper, Node2 n) {
    // An empty group counts as a side node itself. A group with children is replaced by its leaves
    // at any depth.
    if (helper.isCluster(n) && helper.cursorOf(n).hasNext()) {
      for (NodeCursor nc = helper.cursorOf(n); nc.hasNext(); nc.next()) {
        collect(helper, nc.current());
      }
    } else {
      sideNodes.add(n);
    }
  }

  List<TreeNode> getTopNodes() {
    return topNodes;
  }

  List<Node2> getSideNodes() {
    return sideNodes;
  }

  /** The graph node whose realizer holds the table. */
  Node2 nodeOf(TreeNode table) {
    return nodes.get(table);
  }
}
