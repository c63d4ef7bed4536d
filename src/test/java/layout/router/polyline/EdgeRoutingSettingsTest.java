/*
 * Checks the orthogonal router EdgeRoutingSettings on small graphs of 30 by 30 nodes. Each test
 * calls doLayout and reads every edge back as a path of source point, bends and target point.
 * assertRouted checks the shared rules: ends on node borders, axis-parallel segments, a node
 * distance of 10 and an edge distance of 5 between parallel segments of different edges. Further
 * helpers check run-together ends and count crossings. The cases cover port sharing by equal keys,
 * segment length and corner settings, monotonic paths and rerouting to avoid crossings.
 */
package layout.router.polyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.geom.PointMath;
import app.geom.Rect;
import app.geom.RectUtil;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.Graph;
import app.layout.LayoutKeys;
import app.layout.LayoutKeys2;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

public class EdgeRoutingSettingsTest {
  private final Graph graph = new Graph();
  private final Node a = node(graph, 0, 0);
  private final Node b = node(graph, 200, 0);
  private final Node d = node(graph, 0, 150);
  private final Node e = node(graph, 200, 150);
  private final EdgeRoutingSettings router = new EdgeRoutingSettings();

  {
    // Runs after the field initializers and adds a fifth node at 100,0 between a and b, which any
    // route along the top row must keep 10 away from to pass assertRouted.
    node(graph, 100, 0);
  }

  static Node node(Graph graph, double x, double y) {
    Node node = graph.createNode();
    graph.setSize(node, 30, 30);
    graph.setLocation(node, x, y);
    return node;
  }

  public static List<Point> path(Graph graph, Edge edge) {
    List<Point> path = new ArrayList<>();
    // Absolute end points are used so the path can be compared with node rectangles directly.
    path.add(graph.getSourcePointAbs(edge));
    path.addAll(graph.getPoints(edge));
    path.add(graph.getTargetPointAbs(edge));
    return path;
  }

  /**
   * Each given edge runs from the border of its source to that of its target, orthogonally if so
   * asked, and no segment but its first and last comes closer to a node than the node distance; the
   * parallel segments of different edges that are not of the given group keep the edge distance.
   */
  public static void assertRouted(Graph graph, List<Edge> edges, List<Edge> group, boolean orthogonal) {
    for (Edge edge : edges) {
      List<Point> path = path(graph, edge);
      assertOnBorder(graph.rectOf(edge.source()), path.get(0));
      assertOnBorder(graph.rectOf(edge.target()), path.get(path.size() - 1));
      for (int i = 0; i + 1 < path.size(); i++) {
        Point p = path.get(i);
        Point q = path.get(i + 1);
        assertTrue(!orthogonal || p.x == q.x || p.y == q.y, "not orthogonal: " + path);
        for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {
          Node n = nc.current();
          // A node is exempt only for the first segment when it is the source, or for the last
          // segment when it is the target; a one-segment path is both.
          boolean end = i == 0 && n == edge.source() || i == path.size() - 2 && n == edge.target();
          // The node distance is 10, with 1e-6 of slack for rounding.
          assertTrue(end || distance(p, q, graph.rectOf(n)) >= 10 - 1e-6, "too close to a node: " + path);
        }
        for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
          List<Point> other = path(graph, ec.current());
          // The loop condition carries the skip rules: an edge is never compared with itself, nor
          // with another edge when both are in group, and for such pairs the body never runs.
          for (int j = 0; ec.current() != edge && !(group.contains(edge) && group.contains(ec.current()))
              && j + 1 < other.size(); j++) {
            assertFalse(tooClose(p, q, other.get(j), other.get(j + 1)), "too close to another edge: " + path + other);
          }
        }
      }
    }
  }

  private static void assertOnBorder(Rect r, Point p) {
    // The point must lie inside r with tolerance 1e-9 but not with tolerance -1e-9, that is, on
    // the border to within 1e-9.
    assertTrue(Rect.contains(r, p, 1e-9) && !Rect.contains(r, p, -1e-9), "off the border: " + p);
  }

  public static double distance(Point p, Point q, Rect r) {
    double x2 = r.getX() + r.getWidth();
    double y2 = r.getY() + r.getHeight();
    // A segment that meets the rectangle is at distance 0.
    if (RectUtil.intersects(r.getX(), r.getY(), x2, y2, p.x, p.y, q.x, q.y)) {
      return 0;
    }
    double best = Double.MAX_VALUE;
    // Otherwise the minimum is taken over each corner's distance to the point PointMath.bendPoint
    // gives for it on p,q, and then, below, over each segment end's distance to the rectangle.
    for (Point c : new Point[] {new Point(r.getX(), r.getY()), new Point(x2, r.getY()), new Point(r.getX(), y2), new Point(x2, y2)}) {
      best = Math.min(best, Point.distance(c, PointMath.bendPoint(c.x, c.y, p.x, p.y, q.x, q.y)));
    }
    for (Point end : new Point[] {p, q}) {
      // Per axis, the larger of 0 and the two gaps is how far the end lies outside; hypot combines
      // them, so an end at 40,-3 against 0..30 gives hypot(10, 3) ≈ 10.44.
      best = Math.min(best, Math.hypot(Math.max(0, Math.max(r.getX() - end.x, end.x - x2)),
          Math.max(0, Math.max(r.getY() - end.y, end.y - y2))));
    }
    return best;
  }

  /** Two horizontal or two vertical segments that run side by side closer than the edge distance 5. */
  private static boolean tooClose(Point p, Point q, Point s, Point t) {
    // Both segments must lie along the same axis and have nonzero length, so a zero-length segment
    // never counts.
    boolean horizontal = p.y == q.y && s.y == t.y && p.x != q.x && s.x != t.x;
    boolean vertical = p.x == q.x && s.x == t.x && p.y != q.y && s.y != t.y;
    // shared is the overlap of their spans along that axis: spans 0..50 and 40..90 share 50 - 40 =
    // 10.
    double shared = horizontal ? Math.min(Math.max(p.x, q.x), Math.max(s.x, t.x)) - Math.max(Math.min(p.x, q.x), Math.min(s.x, t.x))
        : Math.min(Math.max(p.y, q.y), Math.max(s.y, t.y)) - Math.max(Math.min(p.y, q.y), Math.min(s.y, t.y));
    // Too close only with an overlap above 1e-6 and a gap under 5: horizontal lines at y 0 and y 3
    // with overlap 10 count, lines at y 0 and y 5 do not.
    return (horizontal || vertical) && shared > 1e-6 && Math.abs(horizontal ? p.y - s.y : p.x - s.x) < 5 - 1e-6;
  }

  @Test
  void edgesSharingAPortLeaveItTogether() {
    Edge ab = graph.createEdge(a, b);
    Edge ae = graph.createEdge(a, e);
    Edge be = graph.createEdge(b, e);
    Edge de = graph.createEdge(d, e);
    DescriptorMap sources = new DescriptorMap();
    DescriptorMap targets = new DescriptorMap();
    // One key object on both sides: ab and ae share a source port at a, and be and de share a
    // target port at e.
    Object port = "port";
    sources.set(ab, port);
    sources.set(ae, port);
    targets.set(be, port);
    targets.set(de, port);
    graph.addDataProvider(LayoutKeys.SOURCE_PORT_KEY, sources);
    graph.addDataProvider(LayoutKeys.TARGET_PORT_KEY, targets);
    DescriptorMap descriptors = new DescriptorMap();
    // An empty descriptor map is registered so the test can check afterwards that this very
    // provider is still there.
    graph.addDataProvider(EdgeRoutingSettings.EDGE_LAYOUT_DESCRIPTOR_KEY, descriptors);

    router.doLayout(graph);

    List<Edge> all = List.of(ab, ae, be, de);
    assertRouted(graph, all, all, true);
    assertRunTogether(path(graph, ab), path(graph, ae));
    List<Point> toE1 = path(graph, be);
    List<Point> toE2 = path(graph, de);
    // Reversing puts the shared end at e first, as assertRunTogether expects.
    Collections.reverse(toE1);
    Collections.reverse(toE2);
    assertRunTogether(toE1, toE2);
    // the edges of the target group were turned round while they were routed, and back
    assertSame(e, be.target());
    assertSame(sources, graph.getDataProvider(LayoutKeys.SOURCE_PORT_KEY));
    assertSame(targets, graph.getDataProvider(LayoutKeys.TARGET_PORT_KEY));
    assertSame(descriptors, graph.getDataProvider(EdgeRoutingSettings.EDGE_LAYOUT_DESCRIPTOR_KEY));
    assertNull(graph.getDataProvider(EdgeRoutingSettings.GROUP_KEY));
  }

  @Test
  void equalPortKeysThatAreDistinctObjectsShareThePort() {
    Edge be = graph.createEdge(b, e);
    Edge de = graph.createEdge(d, e);
    DescriptorMap targets = new DescriptorMap();
    // new String makes two distinct but equal keys, so sharing the port has to follow equals
    // rather than identity.
    targets.set(be, new String("port"));
    targets.set(de, new String("port"));
    graph.addDataProvider(LayoutKeys.TARGET_PORT_KEY, targets);

    router.doLayout(graph);

    assertRouted(graph, List.of(be, de), List.of(be, de), true);
    List<Point> toE1 = path(graph, be);
    List<Point> toE2 = path(graph, de);
    Collections.reverse(toE1);
    Collections.reverse(toE2);
    assertRunTogether(toE1, toE2);
  }

  /** The paths start at one point and their first segments overlap. */
  private static void assertRunTogether(List<Point> p, List<Point> q) {
    assertEquals(p.get(0), q.get(0));
    Point u = p.get(1);
    Point v = q.get(1);
    // The dot product of the two first steps from the shared start is positive only when they head
    // the same way; an equal x or y of the second points is required as well.
    double along = (u.x - p.get(0).x) * (v.x - p.get(0).x) + (u.y - p.get(0).y) * (v.y - p.get(0).y);
    assertTrue(along > 0 && (u.x == v.x || u.y == v.y), "apart: " + p + q);
  }

  @Test
  void keepsTheSegmentLengthsAndCornerDistanceOfEachEdge() {
    Graph g = new Graph();
    Node from = node(g, 0, 0);
    Node to = node(g, 200, 20);
    Edge edge = g.createEdge(from, to);
    SpacingSettings settings = new SpacingSettings();
    // The first segment must be at least 130, the last at least 30, and the ends at least 12 from
    // a node corner.
    settings.setFirstSegment(130);
    settings.setLastSegment(30);
    settings.setNodeCorner(12);
    DescriptorMap descriptors = new DescriptorMap();
    descriptors.set(edge, settings);
    g.addDataProvider(EdgeRoutingSettings.EDGE_LAYOUT_DESCRIPTOR_KEY, descriptors);

    router.doLayout(g);

    assertRouted(g, List.of(edge), List.of(), true);
    List<Point> path = path(g, edge);
    int last = path.size() - 1;
    assertTrue(Point.distance(path.get(0), path.get(1)) >= 130 && Point.distance(path.get(last - 1), path.get(last)) >= 30, "" + path);
    // from spans y 0..30 and to spans 20..50; keeping 12 from the corners leaves 12..18 for the
    // start and 32..38 for the end.
    assertTrue(path.get(0).y >= 12 && path.get(0).y <= 18 && path.get(last).y >= 32 && path.get(last).y <= 38, "near a corner: " + path);
  }

  @Test
  void aMonotonicPathCrossesTheEdgeItWouldGoRound() {
    Graph g = new Graph();
    Edge edge = g.createEdge(node(g, 0, 0), node(g, 200, 100));
    // A barrier edge between nodes placed at y 45, far left and far right of the routed edge.
    g.createEdge(node(g, -150, 45), node(g, 430, 45));
    DescriptorMap selected = new DescriptorMap();
    selected.setBool(edge, true);
    g.addDataProvider(LayoutKeys2.selectedEdgesKey, selected);
    router.setScope((byte) 2);
    // A crossing cost of 30 makes the first layout go round the barrier, passing left of x 0 as
    // asserted below.
    router.getSpacing().getCosts().setEdgeCrossingCost(30);

    router.doLayout(g);
    assertTrue(path(g, edge).get(1).x < 0, "not round the barrier: " + path(g, edge));
    // With this monotonic setting the path may never step back in x, so it crosses the barrier
    // instead of going round it.
    router.getSpacing().setMonotonic((byte) 2);
    router.doLayout(g);

    assertRouted(g, List.of(edge), List.of(), true);
    List<Point> path = path(g, edge);
    for (int i = 0; i + 1 < path.size(); i++) {
      assertTrue(path.get(i + 1).x >= path.get(i).x, "not monotonic: " + path);
    }
  }

  @Test
  void reroutingTakesBackAvoidableCrossings() {
    Graph g = new Graph();
    Node from = node(g, 0, 0);
    // The blocker at 100,10 stands between from at 0,0 and the node at 200,0.
    Node blocker = node(g, 100, 10);
    node(g, 200, 0);
    // getNodeArray()[2] is the third node created, the one at 200,0.
    Edge around = g.createEdge(from, g.getNodeArray()[2]);
    Edge up = g.createEdge(blocker, node(g, 100, -100));
    // A crossing cost of 5 is low enough that the first layout accepts a crossing with up, as
    // asserted below.
    router.getSpacing().getCosts().setEdgeCrossingCost(5);

    router.doLayout(g);
    assertTrue(crossings(path(g, around), path(g, up)) > 0);
    // Only with rerouting enabled does the second layout remove the crossing.
    router.setEnableRerouting(true);
    router.doLayout(g);

    assertEquals(0, crossings(path(g, around), path(g, up)));
    assertRouted(g, List.of(around, up), List.of(), true);
  }

  private static int crossings(List<Point> p, List<Point> q) {
    int count = 0;
    for (int i = 0; i + 1 < p.size(); i++) {
      for (int j = 0; j + 1 < q.size(); j++) {
        // linesIntersect also counts segments that only touch, so a shared end point adds one as
        // well.
        count += Line2D.linesIntersect(p.get(i).x, p.get(i).y, p.get(i + 1).x, p.get(i + 1).y,
            q.get(j).x, q.get(j).y, q.get(j + 1).x, q.get(j + 1).y) ? 1 : 0;
      }
    }
    return count;
  }
}
