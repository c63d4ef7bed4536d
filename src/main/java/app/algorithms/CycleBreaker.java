/*
 * Finds back edges with a recursive depth-first search, then either reverses them or marks them in
 * a map. Both public methods share the same search, so they pick the same edges.
 */
package app.algorithms;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeMap;
import app.graph.Node2;
import app.graph.NodeCursor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes a graph acyclic.
 */
public class CycleBreaker {
  /**
   * Reverses the edges that a depth-first search finds running back to a node on its current path,
   * so that the graph holds no more cycles. Self loops stay as they are.
   */
  public static void breakCycles(Container graph) {
    // All back edges are gathered before any reversal, so the search never walks a graph it is
    // changing.
    for (Edge e : backEdges(graph)) {
      graph.reverseEdge(e);
    }
  }

  /** Marks with true the edges that {@link #breakCycles} reverses, and leaves the graph as it is. */
  public static void markReversedEdges(Container graph, EdgeMap reversed) {
    for (Edge e : backEdges(graph)) {
      reversed.setBool(e, true);
    }
  }

  private static List<Edge> backEdges(Container graph) {
    List<Edge> back = new ArrayList<>();
    Set<Node2> done = new HashSet<>();
    Set<Node2> onPath = new HashSet<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!done.contains(nc.node())) {
        visit(nc.node(), onPath, done, back);
      }
    }
    return back;
  }

  /**
   * onPath holds the nodes of the current recursion, and an edge into one of them closes a cycle;
   * done nodes are finished and are not visited again.
   */
  private static void visit(Node2 node, Set<Node2> onPath, Set<Node2> done, List<Edge> back) {
    onPath.add(node);
    for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      Node2 target = e.target();
      // The target != node tests keep self loops out of both branches. Example: with a→b and b→a,
      // the search from a reaches b, finds a on the path and records b→a.
      if (target != node && onPath.contains(target)) {
        back.add(e);
      } else if (!done.contains(target) && target != node) {
        visit(target, onPath, done, back);
      }
    }
    onPath.remove(node);
    done.add(node);
  }
}
