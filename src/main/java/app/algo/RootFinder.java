/*
 * Collects the nodes without incoming edges and marks everything they reach; optionally adds extra
 * roots until every node is marked.
 */
package app.algo;

import app.graph.Container;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the roots of a directed graph: the nodes without incoming edges.
 */
public class RootFinder {
  /**
   * The nodes without incoming edges, in graph order. With coverCycles, a node of each part that
   * these roots do not reach (a part held on a cycle) is added too, the first in graph order, so
   * that every node is reached from a root.
   */
  public static NodeList findRoots(Container graph, boolean coverCycles) {
    NodeList roots = new NodeList();
    Set<Node> reached = new HashSet<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        roots.add(nc.node());
        // Marking here lets the second pass see which nodes the plain roots already cover.
        reach(nc.node(), reached);
      }
    }
    if (coverCycles) {
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        if (!reached.contains(nc.node())) {
          // Reaching from the new root marks the rest of its part, so later nodes of that part are
          // not added as roots too. Example: with only a→b and b→a there are no plain roots; a is
          // added, and b is then marked.
          roots.add(nc.node());
          reach(nc.node(), reached);
        }
      }
    }
    return roots;
  }

  private static void reach(Node start, Set<Node> reached) {
    // The list is only a work list; the visit order does not matter because only the reached set
    // is kept.
    NodeList stack = new NodeList(start);
    reached.add(start);
    while (!stack.isEmpty()) {
      Node node = (Node) stack.popFirst();
      for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
        if (reached.add(ec.edge().target())) {
          stack.add(ec.edge().target());
        }
      }
    }
  }
}
