/*
 * Kruskal's algorithm: edges are sorted by cost, then a union-find over node indices keeps each
 * edge that joins two separate trees.
 */
package app.algorithms;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.NodeList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Spanning tree of a graph by edge costs.
 */
public class Closure {
  /**
   * Returns the edges of a minimum spanning tree (a forest if the graph is not connected), taking
   * each edge's cost from the provider and ignoring the edge directions. Of edges with the same
   * cost the earlier one in the graph's edge order is taken first.
   */
  public static NodeList compute(Container graph, EdgeGridState costs) {
    List<Edge> edges = new ArrayList<>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      edges.add(ec.edge());
    }
    // Collections.sort is stable, which keeps the graph's edge order among equal costs.
    Collections.sort(edges, (a, b) -> Double.compare(costs.getDouble(a), costs.getDouble(b)));
    // Node indices serve as array positions, so they must run from 0 to nodeCount - 1.
    int[] parent = new int[graph.nodeCount()];
    for (int i = 0; i < parent.length; i++) {
      parent[i] = i;
    }
    NodeList tree = new NodeList();
    for (Edge e : edges) {
      int s = root(parent, e.source().index());
      int t = root(parent, e.target().index());
      // Example: for a-b cost 1, b-c cost 2 and a-c cost 3, the third edge finds a and c already
      // sharing a root and is left out.
      if (s != t) {
        parent[s] = t;
        tree.add(e);
      }
    }
    return tree;
  }

  private static int root(int[] parent, int i) {
    while (parent[i] != i) {
      // Path halving: each step points a node at its grandparent, so later lookups get shorter.
      parent[i] = parent[parent[i]];
      i = parent[i];
    }
    return i;
  }
}
