/*
 * Tests EdgeOrientationLayouter by running it on small graphs, sometimes with a Probe core that
 * records what the core saw: node set, directed edges, cyclicity, and the watched edge's source,
 * offsets and port array. Each test captures edge directions with ends() before layout.
 * assertRestoredAndOrthogonal then checks that the original nodes and directions are back, every
 * path is axis-parallel with its ends inside its nodes, and no two nodes overlap. The cases cover
 * a cycle, a tree, group nodes, roots beside a hub, self-loops and an empty graph.
 */
package app.layout.edges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.algo.CycleChecker;
import app.geom.Point;
import app.geom.Rect;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.Graph;
import app.layout.LayoutKeys;
import app.layout.Layouter;
import app.layout.Port;
import app.layout.PortStyle;
import app.layout.RoutingKeys;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class EdgeOrientationLayouterTest {
  private final Graph graph = new Graph();
  private final EdgeOrientationLayouter layouter = new EdgeOrientationLayouter();

  /** Records what the core layouter sees of the graph and of one edge. */
  static class Probe implements Layouter {
    final Edge watched;
    final Set<Object> nodes = new HashSet<>();
    /**
     * Edges are stored as source-then-target lists, so a lookup in this set tells the two
     * directions apart.
     */
    final Set<List<Node>> edges = new HashSet<>();
    boolean cyclic;
    Node source;
    Object sourceOffset;
    Object targetOffset;
    Port[] ports;

    Probe(Edge watched) {
      this.watched = watched;
    }

    public boolean canLayout(Graph graph) {
      return true;
    }

    public void doLayout(Graph graph) {
      nodes.addAll(List.of(graph.getNodeArray()));
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        edges.add(List.of(ec.edge().source(), ec.edge().target()));
      }
      // Cyclicity is tested on the graph the core receives, not on the input graph.
      cyclic = CycleChecker.isCyclic(graph);
      source = watched.source();
      sourceOffset = get(graph, LayoutKeys.SOURCE_OFFSET);
      targetOffset = get(graph, LayoutKeys.TARGET_OFFSET);
      // The port provider is expected to hold a Port array per edge.
      ports = (Port[]) get(graph, RoutingKeys.PORT_ARRAYS);
    }

    private Object get(Graph graph, Object key) {
      // With no provider registered this gives null, the same as a provider that holds nothing for
      // the edge.
      return graph.getDataProvider(key) == null ? null : graph.getDataProvider(key).get(watched);
    }
  }

  private Node[] nodes(int count) {
    Node[] nodes = new Node[count];
    for (int i = 0; i < count; i++) {
      nodes[i] = graph.createNode();
    }
    return nodes;
  }

  private Map<Edge, List<Node>> ends() {
    Map<Edge, List<Node>> ends = new HashMap<>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      ends.put(ec.edge(), List.of(ec.edge().source(), ec.edge().target()));
    }
    return ends;
  }

  /** The graph holds the same nodes and edges, in their directions, and every edge is orthogonal. */
  private void assertRestoredAndOrthogonal(List<Node> nodes, Map<Edge, List<Node>> ends) {
    // Comparing as sets ignores order but fails if a helper node added during layout was left
    // behind.
    assertEquals(Set.copyOf(nodes), Set.of(graph.getNodeArray()));
    assertEquals(ends, ends());
    for (Edge edge : ends.keySet()) {
      assertTrue(Rect.contains(graph.rectOf(edge.source()), graph.getSourcePointAbs(edge), 1e-9));
      assertTrue(Rect.contains(graph.rectOf(edge.target()), graph.getTargetPointAbs(edge), 1e-9));
      List<Point> path = new ArrayList<>();
      path.add(graph.getSourcePointAbs(edge));
      path.addAll(graph.getPoints(edge));
      path.add(graph.getTargetPointAbs(edge));
      for (int i = 1; i < path.size(); i++) {
        Point p = path.get(i - 1);
        Point q = path.get(i);
        // Consecutive path points must share x or y exactly; no tolerance is allowed.
        assertTrue(p.x == q.x || p.y == q.y, edge + " bends at " + p + " " + q);
      }
    }
    for (Node n : nodes) {
      for (Node m : nodes) {
        Rect r = graph.rectOf(n);
        Rect s = graph.rectOf(m);
        // Every pair of distinct node boxes must be separated on x or on y. Boxes that only touch
        // pass, because the comparisons use <=.
        assertTrue(n == m || r.getX() + r.getWidth() <= s.getX() || s.getX() + s.getWidth() <= r.getX()
            || r.getY() + r.getHeight() <= s.getY() || s.getY() + s.getHeight() <= r.getY());
      }
    }
  }

  @Test
  void laysOutACyclicGraphOnAcyclicChosenEdgesAndRestoresIt() {
    // Edges 0->1->2->0 form a cycle, and 2->3 and 4->3 give node 3 two sources.
    Node[] n = nodes(5);
    graph.createEdge(n[0], n[1]);
    graph.createEdge(n[1], n[2]);
    Edge back = graph.createEdge(n[2], n[0]);
    graph.createEdge(n[2], n[3]);
    graph.createEdge(n[4], n[3]);
    Map<Edge, List<Node>> ends = ends();
    // the values stored for the ends of the edge that must turn round
    DescriptorMap offsets = new DescriptorMap();
    // Only the source end of back carries a value, so the core should see it on the target end
    // once back is turned.
    offsets.set(back, "at c");
    graph.addDataProvider(LayoutKeys.SOURCE_OFFSET, offsets);
    PortStyle style = new PortStyle();
    style.addSide((byte) 1);
    style.setAngle(0);
    DescriptorMap ports = new DescriptorMap();
    ports.set(back, new Port[] {new Port(new Point(0, -15), style)});
    graph.addDataProvider(RoutingKeys.PORT_ARRAYS, ports);
    DescriptorMap selection = new DescriptorMap();
    // An empty selection provider is registered so that the test can check it is the same object
    // afterwards.
    graph.addDataProvider(Layouter.SELECTED_EDGES, selection);
    Probe probe = new Probe(back);
    layouter.setCoreLayouter(probe);

    layouter.doLayout(graph);

    // the core ran on an acyclic graph with the edge turned, its end values swapped, the port turned
    assertFalse(probe.cyclic);
    // back ran 2->0 in the input, so n[0] as its source means the core saw it reversed.
    assertSame(n[0], probe.source);
    assertNull(probe.sourceOffset);
    assertEquals("at c", probe.targetOffset);
    // The port's style comes out marked top with angle pi, having gone in with side 1 and angle 0.
    assertTrue(probe.ports[0].getStyle().isTop());
    assertEquals(Math.PI, probe.ports[0].getStyle().getAngle(), 1e-12);
    // a pivot joined the two sources, and a helper node hung below it
    assertEquals(n.length + 2, probe.nodes.size());
    assertRestoredAndOrthogonal(List.of(n), ends);
    // The original providers are restored as the same objects, and TARGET_OFFSET, never
    // registered, is absent again.
    assertSame(offsets, graph.getDataProvider(LayoutKeys.SOURCE_OFFSET));
    assertNull(graph.getDataProvider(LayoutKeys.TARGET_OFFSET));
    assertSame(ports, graph.getDataProvider(RoutingKeys.PORT_ARRAYS));
    assertSame(selection, graph.getDataProvider(Layouter.SELECTED_EDGES));
  }

  @Test
  void laysOutATree() {
    Node[] n = nodes(5);
    graph.createEdge(n[0], n[1]);
    graph.createEdge(n[0], n[2]);
    graph.createEdge(n[1], n[3]);
    graph.createEdge(n[1], n[4]);
    Map<Edge, List<Node>> ends = ends();

    layouter.doLayout(graph);

    assertRestoredAndOrthogonal(List.of(n), ends);
  }

  @Test
  void leavesGroupNodesOutOfTheCoreLayoutAndRoutesTheirEdgesLast() {
    Node[] n = nodes(4);
    Edge ab = graph.createEdge(n[0], n[1]);
    graph.createEdge(n[0], n[2]);
    graph.createEdge(n[2], n[3]);
    Map<Edge, List<Node>> ends = ends();
    DescriptorMap groups = new DescriptorMap();
    // Only n[2] is marked as a group node.
    groups.setBool(n[2], true);
    graph.addDataProvider(LayoutKeys.GROUP_NODE_KEY, groups);
    Probe probe = new Probe(ab);
    layouter.setCoreLayouter(probe);

    layouter.doLayout(graph);

    // The group node is left out of the core run, but n[3], reached through it, is laid out.
    assertFalse(probe.nodes.contains(n[2]));
    assertTrue(probe.nodes.contains(n[3]));
    assertRestoredAndOrthogonal(List.of(n), ends);
    // No SELECTED_EDGES provider was registered here, and none is left behind afterwards.
    assertNull(graph.getDataProvider(Layouter.SELECTED_EDGES));
  }

  @Test
  void rootEdgesMoveBelowTheHubWhileOnlyTheChosenEdgesCount() {
    // a and d become roots beside the hub b; c has room for only two edge ends
    Node[] n = nodes(4);
    double[] sizes = {30, 30, 5, 10};
    for (int i = 0; i < 4; i++) {
      graph.setSize(n[i], sizes[i], sizes[i]);
      // Positions are (0,0), (100,100), (200,200) and (300,0), since i % 3 is 0 again for i = 3.
      graph.setLocation(n[i], i * 100, (i % 3) * 100);
    }
    Edge ca = graph.createEdge(n[2], n[0]);
    graph.createEdge(n[1], n[2]);
    graph.createEdge(n[2], n[2]);
    graph.createEdge(n[1], n[1]);
    // An empty group map is registered: the provider is present but marks no group node.
    graph.addDataProvider(LayoutKeys.GROUP_NODE_KEY, new DescriptorMap());
    Map<Edge, List<Node>> ends = ends();
    Probe probe = new Probe(ca);
    layouter.setCoreLayouter(probe);

    layouter.doLayout(graph);

    // the second pass still counts only the chosen edges, not c's loop: d hangs below the hub too
    Node helper = null;
    for (Object node : probe.nodes) {
      // The helper is the node that is not one of the originals and that b has an edge into.
      if (probe.edges.contains(List.of(n[1], node)) && !List.of(n).contains(node)) {
        helper = (Node) node;
      }
    }
    // a and d both hang from the helper below hub b, rather than d linking to b directly.
    assertTrue(probe.edges.contains(List.of(n[0], helper)));
    assertTrue(probe.edges.contains(List.of(n[3], helper)));
    assertFalse(probe.edges.contains(List.of(n[3], n[1])));
    assertEquals(ends, ends());
  }

  @Test
  void aNodeWhoseFirstIncomingEdgeIsItsLoopDoesNotHangTheLayout() {
    Node[] n = nodes(2);
    graph.createEdge(n[1], n[1]);
    graph.createEdge(n[0], n[1]);
    Map<Edge, List<Node>> ends = ends();

    // Running preemptively under a 20 second limit turns a hang into a test failure instead of a
    // stuck build.
    assertTimeoutPreemptively(Duration.ofSeconds(20), () -> layouter.doLayout(graph));

    assertEquals(ends, ends());
  }

  @Test
  void aPathStartingAtALoopIsLaidOutAndRestored() {
    // d -> c -> b -> a, and d's loop made before d's edge to c
    Node[] n = nodes(4);
    // The edges are created as c->b, d's loop, d->c, b->a, so d's loop comes before its outgoing
    // edge.
    for (int[] e : new int[][] {{2, 1}, {3, 3}, {3, 2}, {1, 0}}) {
      graph.createEdge(n[e[0]], n[e[1]]);
    }
    Map<Edge, List<Node>> ends = ends();

    layouter.doLayout(graph);

    assertEquals(Set.of(n), Set.of(graph.getNodeArray()));
    assertEquals(ends, ends());
  }

  @Test
  void laysOutAnEmptyGraph() {
    // An empty graph must pass through without error and stay empty.
    layouter.doLayout(graph);

    assertEquals(0, graph.nodeCount());
  }
}
