/*
 * Runs the layout modules on a table graph whose nodes are 30 by 30 by default.
 * ParallelEdgesFilter spreads edges between the same two nodes. OrganicLayoutProvider routes edges
 * clear of nodes, can leave bends out, can limit itself to the selection and can move nodes. The
 * last test runs an anonymous subclass of AbstractLayoutProvider to show the order of its hooks
 * and how it clips edge ends. Several tests check that data providers the modules add for a run
 * are gone or put back afterwards.
 */
package app.edges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Edge;
import app.graph.EdgeGridState;
import app.graph.Node;
import app.layout.EdgeSettings;
import app.layout.Layouter;
import app.layout.SelectionProcessor;
import app.layout.settings.LayoutSettings;
import app.options.OptionSet;
import app.table.Graph;
import app.util.DataProviders;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class LayoutModulesTest {
  private final Graph graph = new Graph();

  private Node node(double x, double y) {
    Node n = graph.createNode();
    graph.setLocation(n, x, y);
    return n;
  }

  /**
   * Builds the absolute path: source end, bends, target end.
   */
  private List<Point> path(Edge e) {
    List<Point> path = new ArrayList<>();
    path.add(graph.getSourcePointAbs(e));
    path.addAll(graph.getPoints(e));
    path.add(graph.getTargetPointAbs(e));
    return path;
  }

  /** Whether the path of the edge comes within the distance of the node's box. */
  private boolean passes(Edge e, Node n, double distance) {
    Rect r = graph.rectOf(n);
    // Widens the node's box by the distance on every side. A path segment that crosses the widened
    // box counts as passing too close.
    Rectangle2D area = new Rectangle2D.Double(r.getX() - distance, r.getY() - distance,
        r.getWidth() + 2 * distance, r.getHeight() + 2 * distance);
    List<Point> p = path(e);
    for (int i = 1; i < p.size(); i++) {
      if (area.intersectsLine(p.get(i - 1).x, p.get(i - 1).y, p.get(i).x, p.get(i).y)) {
        return true;
      }
    }
    return false;
  }

  @Test
  void parallelEdgesAreSpreadByTheLineDistance() {
    Node a = node(0, 0);
    Node b = node(100, 0);
    Edge e1 = graph.createEdge(a, b);
    Edge e2 = graph.createEdge(b, a);
    Edge e3 = graph.createEdge(a, b);
    ParallelEdgesFilter module = new ParallelEdgesFilter();
    module.getOptions().set(ParallelEdgesFilter.USE_ADAPTIVE_LINE_DISTANCE, false);
    module.getOptions().set(ParallelEdgesFilter.LINE_DISTANCE, 8);
    module.start(graph);
    // at a, the three edges leave 8 apart, centred on the line between the nodes
    assertEquals(-8, graph.getSourcePointAbs(e1).y - 15, 1e-9);
    assertEquals(0, graph.getTargetPointAbs(e2).y - 15, 1e-9);
    assertEquals(8, graph.getSourcePointAbs(e3).y - 15, 1e-9);
    // e3 keeps the same offset of +8 at b, so each edge stays on one line.
    assertEquals(8, graph.getTargetPointAbs(e3).y - 15, 1e-9);
  }

  @Test
  void parallelEdgesInScopeOnlyAndTheScopeProviderIsPutBack() {
    Node a = node(0, 0);
    Node b = node(100, 0);
    Edge e1 = graph.createEdge(a, b);
    Edge e2 = graph.createEdge(a, b);
    Edge e3 = graph.createEdge(a, b);
    graph.setSelected(e1, true);
    graph.setSelected(e3, true);
    EdgeGridState before = DataProviders.constant(Boolean.FALSE);
    graph.addDataProvider(EdgeSettings.SCOPE_KEY, before);
    ParallelEdgesFilter module = new ParallelEdgesFilter();
    module.getOptions().set(ParallelEdgesFilter.SCOPE, ParallelEdgesFilter.SCOPE_SELECTED_EDGES);
    module.start(graph);
    // two edges in scope, 10 apart by default
    assertEquals(-5, graph.getEdgeLayout(e1).getSourcePoint().y, 1e-9);
    // e2 is out of scope and keeps its end at the node centre.
    assertEquals(new Point(0, 0), graph.getEdgeLayout(e2).getSourcePoint());
    assertEquals(5, graph.getEdgeLayout(e3).getSourcePoint().y, 1e-9);
    // The module put its own scope on the graph for the run, and afterwards the provider that was
    // there before is back as the same object.
    assertSame(before, graph.getDataProvider(EdgeSettings.SCOPE_KEY));
  }

  @Test
  void joinDistanceIsEditableOnlyWhileEndsAreJoined() {
    OptionSet options = new ParallelEdgesFilter().getOptions();
    assertEquals(ParallelEdgesFilter.SCOPE_ALL_EDGES, options.getString(ParallelEdgesFilter.SCOPE));
    assertFalse(options.getBoolean(ParallelEdgesFilter.JOINS_ENDS));
    // JOIN_DISTANCE cannot be set while JOINS_ENDS is off.
    assertThrows(IllegalStateException.class, () -> options.set(ParallelEdgesFilter.JOIN_DISTANCE, 5));
    options.set(ParallelEdgesFilter.JOINS_ENDS, true);
    options.set(ParallelEdgesFilter.JOIN_DISTANCE, 70);
    // A join distance of 70 reads back as 50, the upper bound.
    assertEquals(50, options.getInt(ParallelEdgesFilter.JOIN_DISTANCE));
  }

  @Test
  void organicRouterTakesEdgesAroundNodesAtTheMinimalDistance() {
    Node a = node(0, 0);
    Node obstacle = node(100, 0);
    Node b = node(200, 0);
    Edge e = graph.createEdge(a, b);
    OrganicLayoutProvider module = new OrganicLayoutProvider();
    module.getOptionSet().set(OrganicLayoutProvider.minimalNodeDistance, 20);
    module.start(graph);
    // The obstacle sits on the straight line from a to b, so the path must bend around it and stay
    // at least 20 away from its box.
    assertFalse(passes(e, obstacle, 20));
    assertTrue(graph.getPoints(e).size() >= 2);
    // the ends lie on the top borders of the end nodes
    assertEquals(0, graph.getSourcePointAbs(e).y, 1e-9);
    assertEquals(0, graph.getTargetPointAbs(e).y, 1e-9);
  }

  @Test
  void organicRouterWithSelectionOnlyRoutesTheSelectedEdgesAndPutsTheProvidersBack() {
    Node a = node(0, 0);
    Node obstacle = node(100, 0);
    Node b = node(200, 0);
    Node c = node(0, 100);
    Node d = node(100, 100);
    Edge selected = graph.createEdge(a, b);
    Edge other = graph.createEdge(c, obstacle);
    Edge atSelectedNode = graph.createEdge(d, c);
    graph.setSelected(selected, true);
    graph.setSelected(d, true);
    OrganicLayoutProvider module = new OrganicLayoutProvider();
    module.getOptionSet().set(OrganicLayoutProvider.selectionOnly, true);
    module.getOptionSet().set(OrganicLayoutProvider.routeOnlyNecessary, false);
    module.start(graph);
    // The selected edge is routed around the obstacle with at least 10 to spare.
    assertFalse(passes(selected, obstacle, 10));
    // The edge between unselected nodes keeps its end at the source centre.
    assertEquals(new Point(0, 0), graph.getEdgeLayout(other).getSourcePoint());
    // The edge leaving the selected node d is routed too, so its source end moves off the centre.
    assertFalse(graph.getEdgeLayout(atSelectedNode).getSourcePoint().equals(new Point(0, 0)));
    // No selection providers are left on the graph after the run.
    assertNull(graph.getDataProvider(SelectionProcessor.key));
    assertNull(graph.getDataProvider(LayoutSettings.SELECTED));
  }

  @Test
  void withoutBendsOnlyTheEdgesThatComeTooCloseAreStraightened() {
    Node a = node(0, 0);
    Node obstacle = node(100, 0);
    Node b = node(200, 0);
    Node c = node(0, 200);
    Edge close = graph.createEdge(a, b);
    // The bend at (115, 15) lies inside the obstacle, so this edge comes too close.
    graph.getPoints(close).add(new Point(115, 15));
    Edge clear = graph.createEdge(a, c);
    // This bend runs left of a on the way down to c and stays far from the obstacle.
    graph.getPoints(clear).add(new Point(-20, 100));
    OrganicLayoutProvider module = new OrganicLayoutProvider();
    OptionSet options = module.getOptionSet();
    options.set(OrganicLayoutProvider.useBends, false);
    options.set(OrganicLayoutProvider.routeOnlyNecessary, true);
    module.start(graph);
    // Without bends, the close edge is straightened by losing its bend.
    assertTrue(graph.getPoints(close).isEmpty());
    // With routeOnlyNecessary on, the clear edge keeps its bend.
    assertEquals(List.of(new Point(-20, 100)), new ArrayList<>(graph.getPoints(clear)));
    options.set(OrganicLayoutProvider.routeOnlyNecessary, false);
    module.start(graph);
    // With routeOnlyNecessary off, every edge is straightened, the clear one included.
    assertTrue(graph.getPoints(clear).isEmpty());
  }

  @Test
  void routeOnlyNecessaryMeansTheSameInTheModuleAndInTheRouter() {
    // the option shows the router's default
    assertEquals(new LayoutSettings().isRouteOnlyNecessary(),
        new OrganicLayoutProvider().getOptionSet().getBoolean(OrganicLayoutProvider.routeOnlyNecessary));
    Node a = node(0, 0);
    node(100, 0);
    Edge clear = graph.createEdge(a, node(0, 200));
    graph.getPoints(clear).add(new Point(-20, 100));
    LayoutSettings router = new LayoutSettings();
    router.setUseBends(false);
    router.setRouteOnlyNecessary(true);
    // Running the router directly with the same two settings leaves the clear edge's bend, as the
    // module does.
    router.doLayout(graph);
    assertEquals(List.of(new Point(-20, 100)), new ArrayList<>(graph.getPoints(clear)));
  }

  @Test
  void movingNodesMakesRoomAroundOverlappingNodes() {
    Node a = node(0, 0);
    // b starts inside a's 30 by 30 box, so the two nodes overlap.
    Node b = node(20, 5);
    graph.createEdge(a, b);
    OrganicLayoutProvider module = new OrganicLayoutProvider();
    module.getOptionSet().set(OrganicLayoutProvider.allowMovingNodes, true);
    module.start(graph);
    Rect ra = graph.rectOf(a);
    Rect rb = graph.rectOf(b);
    // Centre distance minus the width of 30 gives the gap between the boxes along each axis.
    double gapX = Math.abs(rb.getX() - ra.getX()) - 30;
    double gapY = Math.abs(rb.getY() - ra.getY()) - 30;
    // At least one axis must open a gap of 20 or more.
    assertTrue(Math.max(gapX, gapY) >= 20 - 1e-9, gapX + " " + gapY);
    // Moving the node leaves its size unchanged.
    assertEquals(30, rb.getWidth(), 1e-9);
  }

  @Test
  void baseRunsTheModulesHooksAndClipsEdgeEndsWhenFlagged() {
    Node a = node(0, 0);
    Node b = node(100, 100);
    Edge e = graph.createEdge(a, b);
    List<String> calls = new ArrayList<>();
    AbstractLayoutProvider module = new AbstractLayoutProvider("TEST") {
      protected OptionSet provideOptions() {
        calls.add("options");
        return new OptionSet(getRegistry());
      }

      protected void runLayout() {
        calls.add("layout");
        launchLayout(new Layouter() {
          public boolean canLayout(app.layout.Graph g) {
            return true;
          }

          public void doLayout(app.layout.Graph g) {
            g.getPoints(e).clear();
            // Source offset (0, 0) puts the source end at a's centre (15, 15). The first bend (20,
            // 15) lies inside a.
            g.getEdgeLayout(e).setSourcePoint(new Point(0, 0));
            g.getPoints(e).add(new Point(20, 15));
            g.getPoints(e).add(new Point(115, 15));
          }
        });
      }
    };
    // With the flag on, the base clips edge ends to the node borders after the layouter runs.
    module.setLayoutFlag(true);
    module.start(graph);
    module.start(graph);
    // Options are provided once, on the first start, while the layout runs on every start.
    assertEquals(List.of("options", "layout", "layout"), calls);
    // the bend inside a is dropped; the edge leaves a where it heads for (115, 15)
    assertEquals(List.of(new Point(115, 15)), new ArrayList<>(graph.getPoints(e)));
    // The segment from a's centre toward (115, 15) leaves a's box at its right border, x 30.
    assertEquals(new Point(30, 15), graph.getSourcePointAbs(e));
    // b spans 100 to 130, so the vertical segment from (115, 15) down to b's centre enters b at
    // its top border, y 100.
    assertEquals(new Point(115, 100), graph.getTargetPointAbs(e));
  }
}
