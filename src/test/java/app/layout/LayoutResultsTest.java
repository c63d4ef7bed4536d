/*
 * Checks finished layout results on a graph of nodes a and c, with c placed at (100, 100) before
 * any test runs. A stub MultiStageLayouter writes one fixed three-point path into every edge, and
 * the test reads back what parallel-edge handling and the port stage made of it. Other tests check
 * the reference layering that LayerAssigner stores per node and the end-segment lengths kept by
 * PolylineEdgeRouter. Each test adds its own edges and data providers to the shared graph.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.edges.PolylineEdgeRouter;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.GraphFactory;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.layering.support.GroupingSupport;
import app.util.DataProviders;
import graph.layout.layering.LayerAssigner;
import java.util.List;
import org.junit.jupiter.api.Test;

class LayoutResultsTest {
  private final app.table.Graph graph = new app.table.Graph();
  private final Node a = graph.createNode();
  private final Node c = graph.createNode();

  {
    // The initializer runs after the field initializers above, so c already exists here, and every
    // test starts with c away from a.
    graph.setLocation(c, 100, 100);
  }

  /** Leaves the nodes where they are and gives each edge the path source point, bend, target point. */
  private static MultiStageLayouter layouter(Point source, Point bend, Point target) {
    // Every edge gets the same source point, single bend and target point, so any difference
    // between edges in the results comes from the stages around this core.
    MultiStageLayouter layouter = new MultiStageLayouter() {
      protected void applyLayout(Graph g) {
        for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
          EdgeLayout layout = g.getEdgeLayout(ec.edge());
          // Clearing first leaves exactly one bend per edge, whatever the edge held before.
          layout.getPoints().clear();
          layout.getPoints().add(bend);
          layout.setSourcePoint(source);
          layout.setTargetPoint(target);
        }
      }

      protected boolean acceptsGraph(Graph g) {
        // Accepting every graph means doLayout never refuses before applyLayout runs.
        return true;
      }
    };
    // With the port stage on, the end points written above are changed afterwards, which is why
    // the expected points differ from the ones handed in.
    layouter.setPortStageEnabled(true);
    return layouter;
  }

  @Test
  void parallelEdgesFollowEachSegmentOfABentMaster() {
    Edge master = graph.createEdge(a, c);
    Edge copy = graph.createEdge(a, c);
    layouter(new Point(0, 15), new Point(15, 115), new Point(-15, 0)).doLayout(graph);
    // The two parallel edges end up 5 either side of the written path: source (0,15) becomes
    // (5,15) and (-5,15), the bend (15,115) becomes (20,110) and (10,120), and the target (-15,0)
    // becomes (-15,-5) and (-15,5).
    assertEquals(new Point(5, 15), graph.getEdgeLayout(master).getSourcePoint());
    assertEquals(List.of(new Point(20, 110)), graph.getPoints(master));
    assertEquals(new Point(-15, -5), graph.getEdgeLayout(master).getTargetPoint());
    assertEquals(new Point(-5, 15), graph.getEdgeLayout(copy).getSourcePoint());
    assertEquals(List.of(new Point(10, 120)), graph.getPoints(copy));
    assertEquals(new Point(-15, 5), graph.getEdgeLayout(copy).getTargetPoint());
  }

  @Test
  void portStageKeepsTheEndSegmentsAxisParallel() {
    Edge edge = graph.createEdge(a, c);
    graph.addDataProvider(LayoutKeys.SOURCE_DATA, DataProviders.constant(Constant.of((byte) 4)));
    graph.addDataProvider(LayoutKeys.TARGET_DATA, DataProviders.constant(Constant.of((byte) 1)));
    layouter(new Point(15, -10), new Point(120, 5), new Point(5, -15)).doLayout(graph);
    // These are absolute points. The first segment runs along y 15 to the bend (115,15) and the
    // last runs down x 115 into c, so both end segments are axis-parallel.
    assertEquals(new Point(30, 15), graph.getSourcePointAbs(edge));
    assertEquals(List.of(new Point(115, 15)), graph.getPoints(edge));
    assertEquals(new Point(115, 100), graph.getTargetPointAbs(edge));
  }

  @Test
  void bestLayeringStoresItsReferenceLayeringPerNode() {
    graph.addDataProvider("groupingSupport", DataProviders.constant(new GroupingSupport(graph)));
    graph.createEdge(a, c);
    LayerAssigner assigner = new LayerAssigner();
    assigner.setFastMode(false);
    // The layering goes into a two-slot int map, with an empty node list as the last argument.
    assigner.layer(graph, GraphFactory.createIntNodeMap(new int[2]), new NodeList());
    // The reference layering is read from the provider under the null key.
    EdgeGridState reference = graph.getDataProvider(null);
    assertEquals(2, reference.get(a));
    assertEquals(0, reference.get(c));
  }

  @Test
  void polylineRouterKeepsLongEndSegmentsRoundTheOutside() {
    Node b = graph.createNode();
    graph.setLocation(b, 200, 0);
    // Moving c to (100,0) puts it halfway along the x range to b at (200,0).
    graph.setLocation(c, 100, 0);
    Edge edge = graph.createEdge(a, b);
    PolylineEdgeRouter router = new PolylineEdgeRouter();
    router.getOptions().set("MINIMAL_FIRST_SEGMENT_LENGTH", 60.0);
    router.getOptions().set("MINIMAL_LAST_SEGMENT_LENGTH", 60.0);
    router.start(graph);
    List<Point> bends = graph.getPoints(edge);
    // Both end segments must be exactly the 60 set in the options, to within 1e-9.
    assertEquals(60, Point.distance(graph.getSourcePointAbs(edge), bends.get(0)), 1e-9);
    assertEquals(60, Point.distance(bends.get(bends.size() - 1), graph.getTargetPointAbs(edge)), 1e-9);
  }
}
