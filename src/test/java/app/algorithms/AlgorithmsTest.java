/*
 * Checks four graph helpers on small graphs built from a fresh Container. Closure picks a cheapest
 * spanning set of edges. Sources orders nodes so that each edge's target comes before its source.
 * CycleBreaker reverses a back edge in place. Components joins components and limits reachability
 * by depth.
 */
package app.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Container;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphFactory;
import app.graph.Node2;
import app.graph.NodeList;
import app.graph.NodeList2;
import java.util.List;
import org.junit.jupiter.api.Test;

class AlgorithmsTest {
  /**
   * Returns the whole node array, so nodes that were already in the graph come first.
   */
  static Node2[] nodes(Container g, int n) {
    for (int i = 0; i < n; i++) {
      g.createNode();
    }
    return g.getNodeArray();
  }

  @Test
  void closureKeepsTheCheapestSpanningEdges() {
    Container g = new Container();
    Node2[] n = nodes(g, 3);
    DescriptorMap costs = GraphFactory.createEdgeMap();
    Edge ab = g.createEdge(n[0], n[1]);
    Edge bc = g.createEdge(n[1], n[2]);
    Edge ca = g.createEdge(n[2], n[0]);
    costs.setDouble(ab, 1.0);
    costs.setDouble(bc, 0.25);
    costs.setDouble(ca, 0.5);
    // Costs 1, 0.25 and 0.5 leave bc and ca as the two cheapest edges that reach all three nodes.
    // They are expected in order of cost, and ab is dropped.
    assertEquals(List.of(bc, ca), Closure.compute(g, costs));
  }

  @Test
  void sourcesOrderListsSuccessorsFirst() {
    Container g = new Container();
    Node2[] n = nodes(g, 4);
    g.createEdge(n[3], n[1]);
    g.createEdge(n[1], n[0]);
    g.createEdge(n[3], n[2]);
    g.createEdge(n[2], n[0]);
    NodeList2 order = Sources.order(g);
    assertEquals(4, order.size());
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      // Every edge must have its target earlier in the order than its source, so n[0] comes first
      // and n[3] last.
      assertTrue(order.indexOf(ec.edge().target()) < order.indexOf(ec.edge().source()));
    }
  }

  @Test
  void breakCyclesLeavesAnAcyclicGraph() {
    Container g = new Container();
    Node2[] n = nodes(g, 3);
    g.createEdge(n[0], n[1]);
    g.createEdge(n[1], n[2]);
    Edge back = g.createEdge(n[2], n[0]);
    CycleBreaker.breakCycles(g);
    // The closing edge n[2] to n[0] is turned around in place: the same Edge object now starts at
    // n[0].
    assertEquals(n[0], back.source());
    // The edge count stays 3, so breaking the cycle reversed the edge and did not remove it.
    assertEquals(3, g.edgeCount());
  }

  @Test
  void makeConnectedJoinsComponentsAndReachableNodesStopsAtDepth() {
    Container g = new Container();
    Node2[] n = nodes(g, 4);
    g.createEdge(n[0], n[1]);
    g.createEdge(n[2], n[3]);
    NodeList added = Components.makeConnected(g);
    // The graph has two components, n[0]-n[1] and n[2]-n[3], so one added edge is enough to join
    // them.
    assertEquals(1, added.size());
    assertEquals(4, Components.reachableNodes(g, new NodeList2(n[0]), Integer.MAX_VALUE).size());
    // A depth of 1 from n[0] reaches three nodes and stops short of the fourth.
    assertEquals(3, Components.reachableNodes(g, new NodeList2(n[0]), 1).size());
  }
}
