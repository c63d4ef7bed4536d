/*
 * Computes a maximal independent set greedily, from an undirected neighbour map that shrinks as
 * nodes are picked and removed.
 */
package app.algo;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Finds an independent set: nodes no two of which share an edge. Edge directions and self loops do
 * not matter.
 */
public class IndependentSet {
  /**
   * Greedy: takes the node with the fewest neighbours left (the first in graph order on a tie), drops
   * its neighbours, and repeats until no node is left. The set found cannot be grown.
   */
  public static NodeList2 find(Container graph) {
    // LinkedHashMap keeps graph order, which the strict less-than below uses to prefer the
    // earliest node on a tie.
    Map<Node, Set<Node>> left = new LinkedHashMap<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      left.put(nc.node(), new HashSet<>());
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      // Self loops are left out so a node never counts itself as a neighbour.
      if (!edge.isSelfLoop()) {
        left.get(edge.source()).add(edge.target());
        left.get(edge.target()).add(edge.source());
      }
    }
    NodeList2 set = new NodeList2();
    while (!left.isEmpty()) {
      Node best = null;
      for (Map.Entry<Node, Set<Node>> entry : left.entrySet()) {
        if (best == null || entry.getValue().size() < left.get(best).size()) {
          best = entry.getKey();
        }
      }
      set.add(best);
      // Copied because removing dropped nodes also strips them from the neighbour sets still in
      // the map, best's own set among them, while this loop runs.
      Set<Node> dropped = new HashSet<>(left.get(best));
      dropped.add(best);
      for (Node node : dropped) {
        // Every dropped node is still in the map at this point. The null check skips neighbours
        // that were already removed. Example: on the path a-b-c the counts are 1, 2, 1, so a is
        // picked and a and b are dropped; then c is picked, giving {a, c}.
        for (Node neighbour : left.remove(node)) {
          Set<Node> rest = left.get(neighbour);
          if (rest != null) {
            rest.remove(node);
          }
        }
      }
    }
    return set;
  }
}
