/*
 * Checks that the polyline router reroutes only the edges its scope option picks and leaves every
 * other path exactly as it was. It also checks that diagonal segments appear just when polyline
 * routing is on, that bends snap to a grid, and that edges keep a margin from node labels when
 * asked. Every test starts from the same graph: five 30 by 30 nodes, four of them joined by five
 * edges whose bends run at y = -40.
 */
package app.edges;

import static layout.router.polyline.EdgeRoutingSettingsTest.assertRouted;
import static layout.router.polyline.EdgeRoutingSettingsTest.distance;
import static layout.router.polyline.EdgeRoutingSettingsTest.path;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutKeys2;
import app.table.Graph;
import app.table.NodeLabel;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PolylineEdgeRouterTest {
  private final Graph graph = new Graph();
  private final Node a = node(0, 0);
  private final Node b = node(200, 0);
  private final Node d = node(0, 150);
  private final Node e = node(200, 150);
  /**
   * c has no edges in the fixture and lies halfway between a and b. It serves only as an obstacle,
   * and in the label test it carries the label.
   */
  private final Node c = node(100, 0);
  private final List<Edge> edges = new ArrayList<>();
  private final PolylineEdgeRouter router = new PolylineEdgeRouter();

  {
    // The two parallel a-b edges are edges 0 and 1, the ones the scope test selects.
    edges.add(graph.createEdge(a, b));
    edges.add(graph.createEdge(a, b));
    edges.add(graph.createEdge(a, e));
    edges.add(graph.createEdge(d, b));
    edges.add(graph.createEdge(d, e));
    // paths with ends on the borders of the nodes, where the module puts them
    for (Edge edge : edges) {
      graph.getPoints(edge).add(new Point(graph.getCenter(edge.source()).x, -40));
      graph.getPoints(edge).add(new Point(graph.getCenter(edge.target()).x, -40));
      graph.getEdgeLayout(edge).setSourcePoint(new Point(0, -15));
      graph.getEdgeLayout(edge).setTargetPoint(new Point(0, -15));
    }
  }

  private Node node(double x, double y) {
    Node node = graph.createNode();
    graph.setSize(node, 30, 30);
    graph.setLocation(node, x, y);
    return node;
  }

  @ParameterizedTest
  @CsvSource({
      "SCOPE_ALL_EDGES, false", "SCOPE_SELECTED_EDGES, false", "SCOPE_EDGES_AT_SELECTED_NODES, false",
      "SCOPE_ALL_EDGES, true", "SCOPE_SELECTED_EDGES, true", "SCOPE_EDGES_AT_SELECTED_NODES, true"})
  void routesTheEdgesInScopeAroundTheNodes(String scope, boolean polyline) {
    List<List<Point>> before = new ArrayList<>();
    for (Edge edge : edges) {
      before.add(path(graph, edge));
    }
    // This selection makes both narrow scopes pick two edges. Selected edges gives the two a-b
    // edges. Selected nodes gives d-b and d-e, whose source is d.
    graph.setSelected(edges.get(0), true);
    graph.setSelected(edges.get(1), true);
    graph.setSelected(d, true);
    router.getOptions().set(PolylineEdgeRouter.SCOPE_KEY, scope);
    router.getOptions().set(PolylineEdgeRouter.ENABLE_POLYLINE_ROUTING_KEY, polyline);

    router.start(graph);

    List<Edge> routed = new ArrayList<>();
    for (int i = 0; i < edges.size(); i++) {
      Edge edge = edges.get(i);
      // The CSV strings must equal these value constants, or no edge counts as in scope and the
      // size check below fails. Testing only the source is enough here because d is never a
      // target.
      if (scope.equals(PolylineEdgeRouter.SCOPE_ALL_EDGES_VALUE)
          || scope.equals(PolylineEdgeRouter.SCOPE_SELECTED_EDGES_VALUE) && graph.isSelected(edge)
          || scope.equals(PolylineEdgeRouter.SCOPE_NODES_VALUE) && graph.isSelected(edge.source())) {
        routed.add(edge);
      } else {
        // An edge outside the scope must keep the very points recorded before start.
        assertEquals(before.get(i), path(graph, edge));
      }
    }
    // Only the all-edges scope reaches all five edges. Both other scopes pick exactly two, as set
    // up above.
    assertEquals(scope.equals(PolylineEdgeRouter.SCOPE_ALL_EDGES_VALUE) ? 5 : 2, routed.size());
    assertRouted(graph, routed, List.of(), !polyline);
    boolean diagonal = false;
    for (Edge edge : routed) {
      List<Point> path = path(graph, edge);
      for (int i = 0; i + 1 < path.size(); i++) {
        // A segment counts as diagonal when both x and y change. The |= collects this over every
        // segment of every routed edge.
        diagonal |= path.get(i).x != path.get(i + 1).x && path.get(i).y != path.get(i + 1).y;
      }
    }
    // With polyline routing on, at least one diagonal segment must appear. With it off, none may.
    assertEquals(polyline, diagonal);
    // Whatever the scope, start must leave neither selection key set on the graph afterwards.
    assertNull(graph.get(LayoutKeys2.selectedEdgesKey));
    assertNull(graph.get(LayoutKeys2.selectedNodesKey));
  }

  @Test
  void routesTheBendsOnTheGrid() {
    router.getOptions().set(PolylineEdgeRouter.ENABLE_POLYLINE_ROUTING_KEY, false);
    router.getOptions().set(PolylineEdgeRouter.GRID_ENABLED_KEY, true);
    router.getOptions().set(PolylineEdgeRouter.GRID_SPACING_KEY, 25.0);
    // remove(1) returns the second a-b edge, so the list and the graph both drop to four edges.
    graph.removeEdge(edges.remove(1));

    router.start(graph);

    assertRouted(graph, edges, List.of(), true);
    for (Edge edge : edges) {
      for (Point p : graph.getPoints(edge)) {
        // With spacing 25, a bend at (100, -50) passes and the fixture's (100, -40) fails, so
        // every fixture bend must have been replaced. For doubles, -50 % 25 is -0.0, which still
        // equals 0.
        assertTrue(p.x % 25 == 0 && p.y % 25 == 0, "off the grid: " + path(graph, edge));
      }
    }
  }

  @Test
  void keepsClearOfTheNodeLabelsWhenAsked() {
    NodeLabel label = new NodeLabel();
    label.setSize(90, 10);
    graph.getRealizer(c).addLabel(label);
    Edge down = graph.createEdge(node(145, -100), node(145, 100));
    router.getOptions().set(PolylineEdgeRouter.ENABLE_POLYLINE_ROUTING_KEY, false);

    router.start(graph);
    List<Point> path = path(graph, down);
    // Without the option, the first segment must pass within 10 of the label box, which shows the
    // default route does come close to it.
    assertTrue(distance(path.get(0), path.get(1), label.getBoundingBox()) < 10, "" + path);
    router.getOptions().set(PolylineEdgeRouter.CONSIDER_NODE_LABELS_KEY, true);
    // Running start again on the same graph reroutes the edge that was just routed.
    router.start(graph);

    path = path(graph, down);
    for (int i = 0; i + 1 < path.size(); i++) {
      // With the option on, every segment must keep at least 10 from the box. The 1e-6 allows for
      // floating-point rounding.
      assertTrue(distance(path.get(i), path.get(i + 1), label.getBoundingBox()) >= 10 - 1e-6, "" + path);
    }
  }
}
