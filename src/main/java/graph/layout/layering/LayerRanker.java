/*
 * Runs one greedy pass over the nodes sorted by y. Each round picks the first unranked node with
 * no unranked incoming edge, tracked in inDegree. If there is none, it picks the first unranked
 * node and reverses that node's incoming edges from unranked nodes. The chosen node's layer is
 * stored in layers, and its out-edges lower the counts of their targets.
 */
package graph.layout.layering;

import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeList;
import app.graph.NodeSelection;
import app.layout.Graph;

/**
 * Layers a graph that may hold cycles. Nodes are ranked one by one, each on the layer below its
 * ranked predecessors; a node whose predecessors are all ranked comes first, the one highest up in
 * the drawing (then earliest in the graph) among them. When a cycle leaves no such node, the
 * highest remaining node is taken and its edges from unranked nodes are reversed.
 */
public class LayerRanker implements Layerer {
  public int layer(Graph g, NodeSelection layers, NodeList reversedEdges) {
    Node2[] nodes = g.getNodeArray();
    // a stable sort: nodes at the same height keep the graph's order
    java.util.Arrays.sort(nodes, (a, b) -> Double.compare(g.getLocation(a).y, g.getLocation(b).y));
    // Both arrays are indexed by node.index(), so indices must run from 0 to nodes.length − 1.
    int[] inDegree = new int[nodes.length];
    boolean[] ranked = new boolean[nodes.length];
    for (Node2 node : nodes) {
      inDegree[node.index()] = node.inDegree();
    }
    int layerCount = 0;
    // Exactly one node is ranked per round, so nodes.length rounds rank every node.
    for (int i = 0; i < nodes.length; i++) {
      Node2 next = null;
      for (Node2 node : nodes) {
        if (!ranked[node.index()] && inDegree[node.index()] == 0) {
          next = node;
          break;
        }
      }
      // No unranked node is free of unranked predecessors, so a cycle remains, and the highest
      // unranked node breaks it.
      if (next == null) {
        for (Node2 node : nodes) {
          if (!ranked[node.index()]) {
            next = node;
            break;
          }
        }
        for (Edge e = next.firstInEdge(); e != null;) {
          // The next edge is read before reversing, since a reversed edge no longer is one of
          // next's in-edges.
          Edge following = e.nextInEdge();
          if (!e.isSelfLoop() && !ranked[e.source().index()]) {
            // After reversal the edge leads from next to the old source; raising the source's
            // count here balances the decrement made when next's out-edges are walked below.
            inDegree[e.source().index()]++;
            g.reverseEdge(e);
            reversedEdges.add(e);
          }
          e = following;
        }
      }
      // One past the highest ranked predecessor: predecessors on layers 0 and 2 put the node on
      // layer 3, and without ranked predecessors it lands on 0.
      int layer = 0;
      for (Edge e = next.firstInEdge(); e != null; e = e.nextInEdge()) {
        if (ranked[e.source().index()]) {
          layer = Math.max(layer, layers.getInt(e.source()) + 1);
        }
      }
      layers.setInt(next, layer);
      ranked[next.index()] = true;
      layerCount = Math.max(layerCount, layer + 1);
      for (Edge e = next.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        inDegree[e.target().index()]--;
      }
    }
    return layerCount;
  }
}
