/*
 * Tests that the routers change only the edges marked in a map registered under RoutingConfig.KEY
 * and treat every other edge as something to pass or cross. The fixture always holds node a at (0,
 * 0) and node b at (200, 0). Each test adds edges, marks one of them with scope(), runs a strategy
 * or a RouteDescriptor, and reads back bends through getPoints or path(). assertRouted is a public
 * checker that walks every edge of the graph and holds the given edges to orthogonality, correct
 * end boxes, no node crossings and a spacing.
 */
package app.layout.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.geom.Rect;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.Graph;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

public class RoutingConfigTest {
  private final Graph graph = new Graph();
  /**
   * Field initialisers run in textual order, so graph exists before node() uses it.
   */
  private final Node a = node(0, 0);
  private final Node b = node(200, 0);

  private Node node(double x, double y) {
    Node node = graph.createNode();
    graph.setLocation(node, x, y);
    return node;
  }

  /**
   * The path is the absolute source point, then the bends, then the absolute target point, so it
   * always has at least two points.
   */
  public static List<Point> path(Graph graph, Edge edge) {
    List<Point> path = new ArrayList<>();
    path.add(graph.getSourcePointAbs(edge));
    path.addAll(graph.getPoints(edge));
    path.add(graph.getTargetPointAbs(edge));
    return path;
  }

  /**
   * Every given edge is orthogonal, runs from the box of its source to that of its target, through
   * no node, and keeps the distance from the segments of every other edge beside it.
   */
  public static void assertRouted(Graph graph, List<Edge> edges, double distance) {
    // Each segment is stored as x1, y1, x2, y2, the cursor index of its edge, and 1 if that edge
    // is one of the given edges. Every edge of the graph is collected, so the given edges are also
    // checked against edges outside the list.
    List<double[]> segments = new ArrayList<>();
    int id = 0;
    // id advances with the cursor, so all segments of one edge share one id.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next(), id++) {
      List<Point> path = path(graph, ec.edge());
      for (int i = 0; i + 1 < path.size(); i++) {
        Point p = path.get(i);
        Point q = path.get(i + 1);
        segments.add(new double[] {p.x, p.y, q.x, q.y, id, edges.contains(ec.edge()) ? 1 : 0});
      }
    }
    for (Edge edge : edges) {
      List<Point> path = path(graph, edge);
      assertTrue(Rect.contains(graph.rectOf(edge.source()), path.get(0), 1e-9), "starts off its source: " + path);
      assertTrue(Rect.contains(graph.rectOf(edge.target()), path.get(path.size() - 1), 1e-9), "ends off its target: " + path);
      for (int i = 0; i + 1 < path.size(); i++) {
        Point p = path.get(i);
        Point q = path.get(i + 1);
        // Exact equality is used, so a segment that is off by any rounding fails; a zero-length
        // segment passes.
        assertTrue(p.x == q.x || p.y == q.y, "not orthogonal: " + path);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
          assertFalse(RouteDescriptor.crosses(p, q, graph.rectOf(nc.node())), "runs through a node: " + path);
        }
      }
    }
    // Every ordered pair is visited, including a segment with itself; the id test at the if below
    // drops pairs from the same edge.
    for (double[] s : segments) {
      for (double[] t : segments) {
        boolean horizontal = s[1] == s[3] && t[1] == t[3];
        boolean vertical = s[0] == s[2] && t[0] == t[2];
        // shared is the overlap of the two spans on the common axis. For spans 0..100 and 50..150
        // it is min(100, 150) - max(0, 50) = 50. When the segments are neither both horizontal nor
        // both vertical the value is computed on y but is never used.
        double shared = horizontal
            ? Math.min(Math.max(s[0], s[2]), Math.max(t[0], t[2])) - Math.max(Math.min(s[0], s[2]), Math.min(t[0], t[2]))
            : Math.min(Math.max(s[1], s[3]), Math.max(t[1], t[3])) - Math.max(Math.min(s[1], s[3]), Math.min(t[1], t[3]));
        // Only segments of the given edges are tested, but against segments of any edge. Parallel
        // segments that only touch at a point (shared 0) are not compared.
        if (s[5] == 1 && s[4] != t[4] && (horizontal || vertical) && shared > 1e-9) {
          double gap = horizontal ? Math.abs(s[1] - t[1]) : Math.abs(s[0] - t[0]);
          assertTrue(gap >= distance - 1e-9, "too close: " + gap);
        }
      }
    }
  }

  /** An edge out of scope, straight down from the bottom of one node to the top of the other. */
  private Edge wall(double x, double top, double bottom) {
    // The source end sits 15 below the first node's reference point and the target end 15 above
    // the second's.
    Edge wall = graph.createEdge(node(x, top), node(x, bottom));
    graph.getEdgeLayout(wall).setSourcePoint(new Point(0, 15));
    graph.getEdgeLayout(wall).setTargetPoint(new Point(0, -15));
    return wall;
  }

  private void scope(Edge edge) {
    DescriptorMap scope = new DescriptorMap();
    scope.setBool(edge, true);
    // The map marks only this edge; the strategies read it because each test passes the same key
    // to setKey.
    graph.addDataProvider(RoutingConfig.KEY, scope);
  }

  @Test
  void patternsPayTheirCrossingsWithEdgesOutOfScope() {
    // The edge runs from (400, 0) to (600, 150), and the wall stands between them at x = 500.
    Edge edge = graph.createEdge(node(400, 0), node(600, 150));
    wall(500, -100, 60);
    scope(edge);
    OrthogonalPatternStrategy strategy = new OrthogonalPatternStrategy();
    strategy.setKey(RoutingConfig.KEY);
    strategy.setEdgeCrossingCost(0);

    strategy.doLayout(graph);
    // of equal cost and length the first pattern wins: along the top, crossing the wall
    assertEquals(List.of(new Point(615, 15)), graph.getPoints(edge));

    // Once a crossing costs something, the other L-shape wins: the bend moves to (415, 165), so
    // the path goes down first and passes below the wall.
    strategy.setEdgeCrossingCost(5);
    strategy.doLayout(graph);
    assertEquals(List.of(new Point(415, 165)), graph.getPoints(edge));
  }

  @Test
  void shortestPathsGoRoundEdgesOutOfScopeWhenCrossingCostsMore() {
    // a and b lie on one line, and the wall stands across the straight path between them at x =
    // 100.
    Edge edge = graph.createEdge(a, b);
    wall(100, -100, 100);
    scope(edge);
    OrthogonalShortestPathStrategy strategy = new OrthogonalShortestPathStrategy();
    strategy.setKey(RoutingConfig.KEY);
    strategy.setEdgeCrossingCost(0);

    strategy.doLayout(graph);
    // With crossing free, the straight line through the wall is the cheapest path, so there are no
    // bends.
    assertTrue(graph.getPoints(edge).isEmpty());

    strategy.setEdgeCrossingCost(50);
    strategy.doLayout(graph);
    List<Point> path = path(graph, edge);
    assertFalse(graph.getPoints(edge).isEmpty());
    for (int i = 0; i + 1 < path.size(); i++) {
      Point p = path.get(i);
      Point q = path.get(i + 1);
      // A horizontal segment that spans x = 115 strictly inside the height range -70 to 100 would
      // cut the wall's segment; the open bounds let a path touch the wall's ends.
      assertFalse(p.y == q.y && Math.min(p.x, q.x) < 115 && Math.max(p.x, q.x) > 115 && p.y > -70 && p.y < 100,
          "crosses the wall: " + path);
    }
  }

  @Test
  void segmentsWithoutRoomBesideTheirNeighboursKeepTheirPlace() {
    // Both nodes are 30 by 20, and the three edges share ports (15, 0) and (-15, 0), so all start
    // as one straight line.
    graph.setSize(a, 30, 20);
    graph.setSize(b, 30, 20);
    List<Edge> edges = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      Edge edge = graph.createEdge(a, b);
      graph.getEdgeLayout(edge).setSourcePoint(new Point(15, 0));
      graph.getEdgeLayout(edge).setTargetPoint(new Point(-15, 0));
      edges.add(edge);
    }
    RouteDescriptor descriptor = new RouteDescriptor();
    descriptor.setMinimumDistance(10);

    descriptor.doLayout(graph);

    // two fit between the top and the bottom of the nodes, the third stays where it was
    List<Double> ys = new ArrayList<>();
    for (Edge edge : edges) {
      List<Point> path = path(graph, edge);
      // Two points means no bends: every edge stays a single straight segment.
      assertEquals(2, path.size());
      ys.add(path.get(0).y);
    }
    // Sorting removes any dependence on which edge received which height.
    ys.sort(null);
    assertEquals(List.of(5.0, 10.0, 15.0), ys);
    // With a distance of 0 the spacing check never fails, so this call checks only the ends,
    // orthogonality and node crossings.
    assertRouted(graph, edges, 0);
  }
}
