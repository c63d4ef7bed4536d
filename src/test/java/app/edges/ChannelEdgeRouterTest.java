/*
 * Runs ChannelEdgeRouter on five edges between four 30 by 30 corner nodes, with a fifth node
 * sitting between a and b. Each finder is tried with each scope, with grid routing, and with a
 * scope map that is already on the graph. Edges out of scope must keep the exact paths givePaths
 * gave them. The router must leave no RoutingConfig.KEY entry behind unless one was there before
 * it ran.
 */
package app.edges;

import static app.layout.routing.RoutingConfigTest.assertRouted;
import static app.layout.routing.RoutingConfigTest.path;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.geom.Point;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.routing.RoutingConfig;
import app.options.OptionSet;
import app.table.Graph;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class ChannelEdgeRouterTest {
  private final Graph graph = new Graph();
  private final Node a = node(0, 0);
  private final Node b = node(200, 0);
  private final Node d = node(0, 150);
  private final Node e = node(200, 150);
  private final List<Edge> edges = new ArrayList<>();
  private final ChannelEdgeRouter router = new ChannelEdgeRouter();

  {
    // An unnamed node on the top row between a and b, which the a-b edges must route around.
    node(100, 0);
    edges.add(graph.createEdge(a, b));
    // Two parallel a-b edges, so the router must give them separate paths within the channel.
    edges.add(graph.createEdge(a, b));
    edges.add(graph.createEdge(a, e));
    edges.add(graph.createEdge(d, b));
    edges.add(graph.createEdge(d, e));
  }

  private Node node(double x, double y) {
    Node node = graph.createNode();
    graph.setSize(node, 30, 30);
    graph.setLocation(node, x, y);
    return node;
  }

  /** Gives each edge a path with ends on the borders of its nodes, as the router leaves them. */
  private Map<Edge, List<Point>> givePaths() {
    // Keeps the edges in insertion order, so a failing comparison reports them in the same order
    // as the list.
    Map<Edge, List<Point>> paths = new LinkedHashMap<>();
    for (Edge edge : edges) {
      Point from = graph.getCenter(edge.source());
      Point to = graph.getCenter(edge.target());
      // Both bends lie 40 above the top row, over the centres of the two ends.
      graph.getPoints(edge).add(new Point(from.x, -40));
      graph.getPoints(edge).add(new Point(to.x, -40));
      // An offset of (0, -15) from a 30-high node's centre puts the end on its top border.
      graph.getEdgeLayout(edge).setSourcePoint(new Point(0, -15));
      graph.getEdgeLayout(edge).setTargetPoint(new Point(0, -15));
      paths.put(edge, path(graph, edge));
    }
    return paths;
  }

  @ParameterizedTest
  @CsvSource({
      "ORTHOGONAL_PATTERN_PATH_FINDER, SCOPE_ALL_EDGES",
      "ORTHOGONAL_PATTERN_PATH_FINDER, SCOPE_SELECTED_EDGES",
      "ORTHOGONAL_PATTERN_PATH_FINDER, SCOPE_AT_SELECTED_NODES",
      "ORTHOGONAL_SHORTESTPATH_PATH_FINDER, SCOPE_ALL_EDGES",
      "ORTHOGONAL_SHORTESTPATH_PATH_FINDER, SCOPE_SELECTED_EDGES",
      "ORTHOGONAL_SHORTESTPATH_PATH_FINDER, SCOPE_AT_SELECTED_NODES"})
  void routesTheEdgesInScopeApartInTheirChannels(String finder, String scope) {
    Map<Edge, List<Point>> before = givePaths();
    graph.setSelected(edges.get(0), true);
    graph.setSelected(edges.get(1), true);
    // Selects only d, so under the selected-nodes scope exactly the edges leaving d, edges 3 and
    // 4, are in scope.
    graph.setSelected(d, true);
    router.getOptions().set(ChannelEdgeRouter.PATHFINDER_ID, finder);
    router.getOptions().set(ChannelEdgeRouter.scopeOption, scope);

    router.start(graph);

    List<Edge> routed = new ArrayList<>();
    for (Edge edge : edges) {
      // Selected-nodes scope is checked on the source alone, matching the router's choice. Both
      // edges into b from a stay out, even though a is unselected anyway.
      boolean inScope = scope.equals(ChannelEdgeRouter.scopeAllEdges)
          || scope.equals(ChannelEdgeRouter.scopeSelectedEdges) && graph.isSelected(edge)
          || scope.equals(ChannelEdgeRouter.scopeAtSelectedNodes) && graph.isSelected(edge.source());
      if (inScope) {
        routed.add(edge);
      } else {
        // An edge out of scope must keep every point it had before, ends included.
        assertEquals(before.get(edge), path(graph, edge));
      }
    }
    // Five edges for the all-edges scope. Two for either selection scope: edges 0 and 1, or the
    // two edges leaving d.
    assertEquals(scope.equals(ChannelEdgeRouter.scopeAllEdges) ? 5 : 2, routed.size());
    assertRouted(graph, routed, 10);
    // A scope made for the run must be taken off the graph again.
    assertNull(graph.get(RoutingConfig.KEY));
  }

  @ParameterizedTest
  @CsvSource({"ORTHOGONAL_PATTERN_PATH_FINDER", "ORTHOGONAL_SHORTESTPATH_PATH_FINDER"})
  void routesTheSegmentsBetweenTheBendsOnTheGrid(String finder) {
    router.getOptions().set(ChannelEdgeRouter.PATHFINDER_ID, finder);
    router.getOptions().set(ChannelEdgeRouter.activateGridRouting, true);
    router.getOptions().set(ChannelEdgeRouter.gridSpacing, 25.0);

    router.start(graph);

    assertRouted(graph, edges, 10);
    for (Edge edge : edges) {
      List<Point> path = path(graph, edge);
      // Starts at 1 and stops before the last segment, so only segments between two bends are
      // checked; the first and last segments meet the nodes off the grid.
      for (int i = 1; i + 2 < path.size(); i++) {
        Point p = path.get(i);
        Point q = path.get(i + 1);
        // A vertical segment must lie on an x that is a multiple of 25, and a horizontal one on
        // such a y.
        assertEquals(0, (p.x == q.x ? p.x : p.y) % 25, "off the grid: " + path);
      }
    }
  }

  @Test
  void aScopeAlreadyOnTheGraphDecidesAndStays() {
    Map<Edge, List<Point>> before = givePaths();
    // A scope map that marks only edge 2. The router uses it instead of building its own from the
    // options.
    DescriptorMap scope = new DescriptorMap();
    scope.setBool(edges.get(2), true);
    graph.put(RoutingConfig.KEY, scope);

    router.start(graph);

    // The router leaves this map on the graph as the same object and does not remove it.
    assertSame(scope, graph.get(RoutingConfig.KEY));
    assertRouted(graph, List.of(edges.get(2)), 10);
    for (Edge edge : edges) {
      if (edge != edges.get(2)) {
        assertEquals(before.get(edge), path(graph, edge));
      }
    }
  }

  @Test
  void optionsStartFromTheShortestPathFinder() {
    OptionSet options = router.getOptions();

    // Before anything is set, the finder choice is the shortest-path option.
    assertEquals(ChannelEdgeRouter.ORTHOGONAL_SHORTEST_OPTION, options.getChoice(ChannelEdgeRouter.PATHFINDER_ID));
    options.set(ChannelEdgeRouter.minimumDistance, 1.0);
    // The 1.0 that was set reads back as 4, so the minimum distance cannot go below 4.
    assertEquals(4, options.getDouble(ChannelEdgeRouter.minimumDistance));
    // the costs are for the pattern finder only
    assertThrows(IllegalStateException.class, () -> options.set(ChannelEdgeRouter.bendCostFactor, 2.0));
    options.set(ChannelEdgeRouter.PATHFINDER_ID, ChannelEdgeRouter.ORTHOGONAL_PATTERN_OPTION);
    // After switching to the pattern finder, the same cost setting is accepted and kept.
    options.set(ChannelEdgeRouter.bendCostFactor, 2.0);
    assertEquals(2, options.getDouble(ChannelEdgeRouter.bendCostFactor));
  }
}
