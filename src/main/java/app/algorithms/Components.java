/*
 * Two traversals over a graph. One is a breadth-first walk over outgoing edges, cut off at a
 * depth. The other is a depth-first walk over all edges that finds the components and links them.
 */
package app.algorithms;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import java.util.HashSet;
import java.util.Set;

/**
 * Connectivity of a graph: reachable nodes and connected components.
 */
public class Components {
  /**
   * Returns the start nodes and the nodes reachable from them over outgoing edges in at most
   * maxDepth steps, in the order they are reached.
   */
  public static NodeList2 reachableNodes(Container graph, NodeList2 starts, int maxDepth) {
    NodeList2 reached = new NodeList2(starts);
    // The seen set holds the starts, so edges leading back to them add nothing.
    Set<Object> seen = new HashSet<>(starts);
    NodeList2 level = new NodeList2(starts);
    // Each round adds one level. A maxDepth of 0 returns the starts alone, and an empty level ends
    // the loop early. Example: with a→b→c and maxDepth 1, the result is a, b.
    for (int depth = 0; depth < maxDepth && !level.isEmpty(); depth++) {
      NodeList2 nextLevel = new NodeList2();
      for (NodeCursor nc = level.nodes(); nc.ok(); nc.next()) {
        for (Edge e = nc.node().firstOutEdge(); e != null; e = e.nextOutEdge()) {
          if (seen.add(e.target())) {
            reached.add(e.target());
            nextLevel.add(e.target());
          }
        }
      }
      level = nextLevel;
    }
    return reached;
  }

  /**
   * Joins the connected components of the graph, edge directions ignored, by an edge from the first
   * node of the first component to the first node of each other component. Returns the new edges.
   */
  public static NodeList makeConnected(Container graph) {
    NodeList created = new NodeList();
    Set<Node2> seen = new HashSet<>();
    Node2 first = null;
    for (Node2 node : graph.getNodeArray()) {
      if (seen.contains(node)) {
        continue;
      }
      if (first == null) {
        first = node;
      } else {
        // The edge is made before the walk; it leads back to first, which is already seen, so the
        // walk ignores it.
        created.add(graph.createEdge(first, node));
      }
      NodeList2 stack = new NodeList2(node);
      seen.add(node);
      while (!stack.isEmpty()) {
        Node2 current = stack.popNode();
        for (EdgeCursor ec = current.edges(); ec.ok(); ec.next()) {
          // Using all edges and their opposite ends makes the walk ignore edge direction.
          Node2 other = ec.edge().opposite(current);
          if (seen.add(other)) {
            stack.add(other);
          }
        }
      }
    }
    return created;
  }
}
