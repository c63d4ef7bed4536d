/*
 * Detects directed cycles by repeatedly removing nodes whose count of incoming edges, self loops
 * left out, has dropped to zero.
 */
package app.algo;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells whether a graph has a directed cycle. Self loops do not count.
 */
public class CycleChecker {
  public static boolean isCyclic(Container graph) {
    // take away nodes without incoming edges until none is left; a cycle keeps its nodes
    Map<Node, Integer> inDegree = new HashMap<>();
    Deque<Node> free = new ArrayDeque<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      int degree = 0;
      for (EdgeCursor ec = nc.node().inEdges(); ec.ok(); ec.next()) {
        if (!ec.edge().isSelfLoop()) {
          degree++;
        }
      }
      inDegree.put(nc.node(), degree);
      if (degree == 0) {
        free.add(nc.node());
      }
    }
    int taken = 0;
    while (!free.isEmpty()) {
      Node node = free.poll();
      taken++;
      for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
        Edge edge = ec.edge();
        if (!edge.isSelfLoop()) {
          // Self loops are skipped here as in the count above, so each count falls once per edge
          // from a taken node and reaches zero at most once.
          int degree = inDegree.get(edge.target()) - 1;
          inDegree.put(edge.target(), degree);
          if (degree == 0) {
            free.add(edge.target());
          }
        }
      }
    }
    // Each node is freed at most once, so counting taken nodes is enough: any node left over lies
    // on a cycle or is reached from one. Example: with a→b and b→a both start at in-degree 1,
    // nothing is freed, 0 < 2, and the result is true.
    return taken < graph.nodeCount();
  }
}
