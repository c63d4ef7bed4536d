/*
 * Builds a depth-first finishing order in two passes: first from the nodes without incoming edges,
 * then from any node still unseen, so nodes reached only through cycles are covered.
 */
package app.algorithms;

import app.graph.Container;
import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import java.util.HashSet;
import java.util.Set;

/**
 * Node orders that start from the sources of a graph.
 */
public class Sources {
  /**
   * Lists the nodes in the order a depth-first search over outgoing edges finishes them, starting
   * at the nodes without incoming edges and then at any node not yet reached. In an acyclic graph
   * every node comes after all its successors, so the reversed list is a topological order.
   */
  public static NodeList2 order(Container graph) {
    NodeList2 order = new NodeList2();
    Set<Node2> seen = new HashSet<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0 && seen.add(nc.node())) {
        finish(nc.node(), seen, order);
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (seen.add(nc.node())) {
        finish(nc.node(), seen, order);
      }
    }
    return order;
  }

  private static void finish(Node2 node, Set<Node2> seen, NodeList2 order) {
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      if (seen.add(e.target())) {
        finish(e.target(), seen, order);
      }
    }
    // A node is added only after all its unseen successors, which gives post order. Example: a→b→c
    // gives c, b, a.
    order.add(node);
  }
}
