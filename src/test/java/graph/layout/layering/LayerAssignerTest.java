/*
 * Checks LayerAssigner and LayerRanker, which write a layer number for each node of a layout Graph
 * into a NodeSelection and return the number of layers. Every graph carries a groupingSupport
 * provider, and nodes are addressed by their index in getNodeArray. assertDownward checks the
 * shared rule that every edge runs from a lower layer to a higher one. The cases cover chains, a
 * diamond in slow mode, a layer size limit with bundled edges, group nodes, cycle reversal and the
 * callback form apply.
 */
package graph.layout.layering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphFactory;
import app.graph.Node;
import app.graph.Node2;
import app.graph.NodeList;
import app.graph.NodeSelection;
import app.layout.Graph;
import app.layout.LayoutKeys;
import app.layout.layering.support.GroupingSupport;
import app.util.DataProviders;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class LayerAssignerTest {
  /**
   * Registers a GroupingSupport under "groupingSupport" before any node is created, so every graph
   * in these tests has it.
   */
  static Graph graph(int nodeCount) {
    Graph g = new Graph();
    g.addDataProvider("groupingSupport", DataProviders.constant(new GroupingSupport(g)));
    for (int i = 0; i < nodeCount; i++) {
      g.createNode();
    }
    return g;
  }

  static Node2 node(Graph g, int i) {
    // Returns the i-th entry of the node array, which the tests take to follow creation order.
    return g.getNodeArray()[i];
  }

  static Edge edge(Graph g, int source, int target) {
    return g.createEdge(node(g, source), node(g, target));
  }

  static NodeSelection layers(Graph g) {
    // Backs the layer map with a zeroed int array of one slot per node, so every node starts in
    // layer 0.
    return GraphFactory.createIntNodeMap(new int[g.nodeCount()]);
  }

  static void assertDownward(Graph g, NodeSelection layers) {
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // The message carries the edge index, so a failing edge can be identified.
      assertTrue(layers.getInt(e.source()) < layers.getInt(e.target()), "edge " + e.index());
    }
  }

  @Test
  void chainGetsOneLayerPerNode() {
    Graph g = graph(3);
    edge(g, 0, 1);
    edge(g, 1, 2);
    NodeSelection layers = layers(g);
    // The return value is the layer count: a chain of 3 nodes takes 3.
    assertEquals(3, new LayerAssigner().layer(g, layers, new NodeList()));
    for (int i = 0; i < 3; i++) {
      assertEquals(i, layers.getInt(node(g, i)));
    }
  }

  @Test
  void diamondByBestLayering() {
    Graph g = graph(4);
    edge(g, 0, 1);
    edge(g, 0, 2);
    edge(g, 1, 3);
    edge(g, 2, 3);
    LayerAssigner assigner = new LayerAssigner();
    assigner.setFastMode(false);
    NodeSelection layers = layers(g);
    // The diamond 0→{1,2}→3 takes 3 layers, and the edge count stays 4 after layering.
    assertEquals(3, assigner.layer(g, layers, new NodeList()));
    assertDownward(g, layers);
    assertEquals(4, g.edgeCount());
  }

  /**
   * Chain 0→1→2→3, three edges 0→3 and an edge 4→3. Node 4 moves down beside node 3 only while
   * the layers it passes hold fewer than four nodes and edges.
   */
  static int layerOfLateSource(boolean providers, boolean bundled) {
    Graph g = graph(5);
    edge(g, 0, 1);
    edge(g, 1, 2);
    edge(g, 2, 3);
    DescriptorMap sourceIds = GraphFactory.createEdgeMap();
    DescriptorMap targetIds = GraphFactory.createEdgeMap();
    for (int i = 0; i < 3; i++) {
      Edge e = edge(g, 0, 3);
      if (bundled) {
        sourceIds.set(e, "bundle");
        targetIds.set(e, "bundle");
      }
    }
    edge(g, 4, 3);
    if (providers) {
      g.addDataProvider(LayoutKeys.SOURCE_GROUP_ID, sourceIds);
      g.addDataProvider(LayoutKeys.TARGET_GROUP_ID, targetIds);
    }
    LayerAssigner assigner = new LayerAssigner();
    // Layers 1 and 2 each hold one chain node plus the three 0→3 edges passing through: 1 + 3 = 4
    // reaches the limit, so node 4 stays in layer 0. Bundled, the edges count once: 1 + 1 leaves
    // room, so node 4 moves to layer 2, just above node 3 in layer 3.
    assigner.setLimit(4);
    NodeSelection layers = layers(g);
    assigner.layer(g, layers, new NodeList());
    assertDownward(g, layers);
    return layers.getInt(node(g, 4));
  }

  @Test
  void sameGroupEdgesFillALayerLikeOneEdge() {
    assertEquals(0, layerOfLateSource(false, false));
    // edges without ids count one by one even where the id providers are registered
    assertEquals(0, layerOfLateSource(true, false));
    assertEquals(2, layerOfLateSource(true, true));
  }

  @Test
  void groupNodesAreLeftOutAndComeBack() {
    Graph g = graph(3);
    edge(g, 0, 1);
    edge(g, 2, 0);
    DescriptorMap groupNodes = GraphFactory.createMap();
    // Marks node 2 as a group node through the GROUP_NODE_KEY provider.
    groupNodes.setBool(node(g, 2), true);
    g.addDataProvider(LayoutKeys.GROUP_NODE_KEY, groupNodes);
    NodeSelection layers = layers(g);
    // Node 2 gets no layer of its own, so 0→1 needs only 2 layers, and afterwards node 2 and its
    // edge 2→0 are still in the graph.
    assertEquals(2, new LayerAssigner().layer(g, layers, new NodeList()));
    assertEquals(0, layers.getInt(node(g, 0)));
    assertEquals(1, layers.getInt(node(g, 1)));
    assertEquals(3, g.nodeCount());
    assertEquals(2, g.edgeCount());
  }

  @Test
  void cycleSafeModeReversesACycle() {
    Graph g = graph(4);
    edge(g, 0, 1);
    edge(g, 1, 2);
    edge(g, 2, 0);
    edge(g, 2, 3);
    LayerAssigner assigner = new LayerAssigner();
    assigner.setCycleSafe(true);
    NodeSelection layers = layers(g);
    NodeList reversed = new NodeList();
    // The cycle 0→1→2→0 with the tail 2→3 yields one entry in reversed, and the remaining order 0,
    // 1, 2, 3 takes 4 layers.
    assertEquals(4, assigner.layer(g, layers, reversed));
    assertEquals(1, reversed.size());
    assertDownward(g, layers);
  }

  @Test
  void applyHandsLayersToTheSinkAndRestoresReversedEdges() {
    Graph g = graph(3);
    edge(g, 0, 1);
    edge(g, 1, 2);
    Edge back = edge(g, 2, 0);
    LayerAssigner assigner = new LayerAssigner();
    assigner.setCycleSafe(true);
    Map<Node, Integer> sink = new HashMap<>();
    List<Edge> marked = new ArrayList<>();
    // apply passes each reversed edge to the first callback and each node's layer to the second.
    assigner.apply(g, marked::add, (node, layer) -> sink.put(node, layer));
    assertEquals(List.of(back), marked);
    // back runs from node 2 again, so the reversal was undone after layering.
    assertEquals(node(g, 2), back.source());
    assertEquals(Map.of(node(g, 0), 0, node(g, 1), 1, node(g, 2), 2), sink);
  }

  @Test
  void rankerBreaksACycleAtTheHighestNode() {
    Graph g = graph(3);
    edge(g, 0, 1);
    Edge intoTop = edge(g, 1, 2);
    edge(g, 2, 0);
    // Node 2 goes above the others at y -10; the ranker starts it in layer 0 and reverses the edge
    // 1→2 entering it, giving node 2, node 0, node 1 in layers 0, 1, 2.
    g.setLocation(node(g, 2), 0, -10);
    NodeSelection layers = layers(g);
    NodeList reversed = new NodeList();
    assertEquals(3, new LayerRanker().layer(g, layers, reversed));
    assertEquals(List.of(intoTop), reversed);
    assertEquals(0, layers.getInt(node(g, 2)));
    assertEquals(2, layers.getInt(node(g, 1)));
  }
}
