/*
 * Checks the snapping helpers used while editing. ConnectorRouter snaps a dragged label, and
 * EdgeRouter snaps resize handles while WinningEntryPainter draws the matches. SnapAligner keeps
 * edge ends and bends axis parallel, SnapLineContext collects gap and centre lines between
 * neighbours, and GridSnapper and CoordinateKey measure distances to a grid. Each test builds
 * nodes in one Graph shown in a 400 by 400 ActionContext. Its zoom and grid settings change the
 * results, so the order of setting them within a test matters.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.Point;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.Node2;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SnappingTest {
  private final Graph graph = new Graph();
  private final ActionContext view = new ActionContext(graph);

  SnappingTest() {
    view.setSize(400, 400);
  }

  /**
   * Creates a node and sets its realizer frame, with x and y as the top-left corner and w and h as
   * the size.
   */
  private Node2 node(double x, double y, double w, double h) {
    Node2 n = graph.createNode();
    graph.getRealizer(n).setFrame(x, y, w, h);
    return n;
  }

  @Test
  void labelSnapsToNodeAndPortLines() {
    Node2 n = node(0, 0, 100, 60);
    EdgeRealizer r = graph.getRealizer(n);
    r.addPort(new Annotation(0, 40)); // a 6 x 6 port centred at (50, 70)
    NodeLabel label = new NodeLabel("A");
    label.setSize(20, 10);
    label.renderer = new app.layout.NodeRenderer();
    r.addLabel(label);
    ConnectorRouter router = new ConnectorRouter(view);
    Point p = new Point(200, 200);
    assertSame(p, router.finishRoute(new ArrayList(), p)); // no route begun: unchanged

    // The drag starts at the node centre 50,30. The numbers below fit a label top lying half its
    // height 10 above the pointer. Pointer y 66 puts the top at 61, 1 from the node bottom 60,
    // giving 65. Pointer y 74 puts it at 69, 2 from the port top 67, giving 72.
    router.beginRoute(new Point(50, 30), (Item) label);
    // centre on the node's centre line, 3 away with snap distance 5
    assertEquals(new Point(50, 140), router.computeRoute(new Point(47, 140)));
    // label top onto the node's bottom side
    assertEquals(new Point(250, 65), router.computeRoute(new Point(250, 66)));
    // label top onto the top of the sibling port
    assertEquals(new Point(250, 72), router.computeRoute(new Point(250, 74)));
    view.setZoom(2); // the snap distance is in view pixels: 2.5 graph units now
    assertEquals(new Point(47, 140), router.computeRoute(new Point(47, 140)));
  }

  @Test
  void resizeHandleSnapsToOtherSizes() {
    Node2 a = node(0, 0, 100, 50);
    Node2 b = node(200, 100, 80, 40);
    DescriptorMap bounds = new DescriptorMap();
    bounds.set(b, new Rectangle2D.Double(200, 100, 80, 40));
    EdgeRouter router = new EdgeRouter(view);
    // b's bounds 200,100 80 by 40 make 280,120 the middle of its right side. Pointer 298 gives
    // width 98, close to a's 100, so it moves to 300. About the centre 240, pointer 289 gives
    // width 2·49 = 98, and snapping to 100 yields 240 + 50 = 290.
    router.route(new Point(280, 120), Arrays.asList(b), bounds);
    // right handle: width 98 snaps to a's width 100
    assertEquals(new Point(300, 120), router.snapPoint(new Point(298, 120), (byte) 7, false, false));
    // about the centre the width grows twice as fast: 98 again, so the pointer moves by 1
    assertEquals(new Point(290, 120), router.snapPoint(new Point(289, 120), (byte) 7, false, true));
    // corner handles snap nothing when prefHandle is set
    assertEquals(new Point(298, 148), router.snapPoint(new Point(298, 148), (byte) 5, true, false));
    // bottom handle: height 48 snaps to 50
    assertEquals(new Point(240, 130), router.snapPoint(new Point(240, 128), (byte) 4, false, false));

    // The entry names a as an owner, so the painter marks a as well as the resized b.
    SweepEntry entry = new SweepEntry(100);
    entry.owners.add(a);
    WinningEntryPainter painter = new WinningEntryPainter(router, entry, true, b);
    // The bounds run from a's left 0 to b's right 280 and start 15 above the top of a.
    assertEquals(new java.awt.Rectangle(0, -15, 280, 125), painter.getBounds());
    BufferedImage image = new BufferedImage(300, 130, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    // Shifting by 15 brings the bounds' top at y -15 onto image row 0, so image y is graph y + 15.
    // Row 10 is graph y -5, 5 above a's top 0, and row 110 is graph y 95, 5 above b's top 100.
    g.translate(0, 15);
    painter.paint(g);
    // handles 5 above a and above b, in the handle colour
    assertEquals(router.getHandleColor().getRGB(), image.getRGB(50, 10));
    assertEquals(router.getHandleColor().getRGB(), image.getRGB(240, 110));
    // x 150 between a and b is left untouched: a transparent ARGB 0.
    assertEquals(0, image.getRGB(150, 10));
  }

  @Test
  void endsAndBendsStayAxisParallel() {
    Node2 s = node(0, 0, 20, 20);
    Node2 t = node(100, 80, 20, 20);
    Edge e = graph.createEdge(s, t);
    Diagram d = graph.getRealizer(e);
    view.setGridEnabled(true);
    view.setGridSize(25);
    // no bends: two are added, the middle x 60 rounded to the grid
    assertEquals(SnapAligner.ALIGN_FIRST, SnapAligner.snapEndpointsMode(view, d, 10, 10, true,
        SnapAligner.ALIGN_BOTH));
    // s's centre is 10,10 and t's is 110,90; the middle x 60 rounded to grid 25 gives 50, so the
    // bends sit at 50,10 and 50,90, level with each end's centre.
    assertEquals(Arrays.asList(new Point(50, 10), new Point(50, 90)), bends(d));
    // moving the first bend: its y stays on the source port, the next bend follows in x
    SnapAligner.snapNeighbors(d, 0, 60, 40);
    // Bend 0 dragged to 60,40 keeps y 10 and bend 1 takes its x 60, so all three segments stay
    // axis parallel.
    assertEquals(Arrays.asList(new Point(60, 10), new Point(60, 90)), bends(d));
    // ALIGN_NONE only reports
    assertEquals(SnapAligner.ALIGN_SECOND, SnapAligner.snapEndpointsMode(view, d, 10, 10, false,
        SnapAligner.ALIGN_NONE));
    assertEquals(Arrays.asList(new Point(60, 10), new Point(60, 90)), bends(d));
    // without a grid the middle is not rounded
    Edge f = graph.createEdge(s, t);
    view.setGridEnabled(false);
    SnapAligner.snapEndpointsMode(view, graph.getRealizer(f), 10, 10, true, SnapAligner.ALIGN_SECOND);
    // With no grid, ALIGN_SECOND bends vertically first at the unrounded middle y (10 + 90) / 2 =
    // 50, each bend taking the x of its end's centre.
    assertEquals(Arrays.asList(new Point(10, 50), new Point(110, 50)), bends(graph.getRealizer(f)));
  }

  private static List<Point> bends(Diagram d) {
    List<Point> points = new ArrayList<>();
    // Copies each bend's coordinates into a new Point so the lists can be compared with
    // assertEquals.
    for (int i = 0; i < d.bendCount(); i++) {
      points.add(new Point(d.getBend(i).getX(), d.getBend(i).getY()));
    }
    return points;
  }

  @Test
  void gapAndCentreLinesBetweenNeighbours() {
    Node2 a = node(0, 0, 40, 40);
    Node2 b = node(100, 0, 40, 40);
    Node2 c = node(0, 100, 40, 40);
    List lines = new ArrayList();
    List gaps = new ArrayList();
    // Fills both lists in place; lines receives NodeSnapLine entries that positions reads by
    // orientation.
    new SnapLineContext().collectSnapLines(graph, Arrays.asList(a, b, c), lines, gaps);
    // a-b beside each other give x lines, a-c above each other y lines, b-c nothing
    assertEquals(Arrays.asList(70.0, 200.0, -60.0, 220.0, -80.0, 70.0), positions(lines, 1));
    assertEquals(Arrays.asList(70.0, 200.0, -60.0, 220.0, -80.0, 70.0), positions(lines, 0));
    assertEquals(2, gaps.size());
    assertEquals(FixedSnapLine.class, gaps.get(0).getClass());
    assertEquals(SegmentSnapLine.class, gaps.get(1).getClass());
    assertEquals(EndSnapLine.class, lines.get(1).getClass());

    // a node between a and b hides them from each other; without centre snapping only gaps
    node(60, 10, 20, 20);
    SnapLineContext context = new SnapLineContext();
    context.setCenterSnapping(false);
    lines.clear();
    // Only lines was cleared, so gaps still holds what the first collection put into it.
    context.collectSnapLines(graph, Arrays.asList(a, b, c, graph.targetNode()), lines, gaps);
    assertEquals(Arrays.asList(50.0, 100.0, -20.0, 90.0, 160.0, 40.0), positions(lines, 1));
  }

  /**
   * Gives the x of each line with orientation 1 and the y of each line with orientation 0, in list
   * order.
   */
  private static List<Double> positions(List lines, int orientation) {
    List<Double> result = new ArrayList<>();
    for (Object o : lines) {
      NodeSnapLine line = (NodeSnapLine) o;
      if (line.getOrientation() == orientation) {
        result.add(orientation == 1 ? line.getPoint().x : line.getPoint().y);
      }
    }
    return result;
  }

  @Test
  void gridDistances() {
    GridSnapper snapper = new GridSnapper(new Point(20, 20), 0, 0);
    // on a grid of 10, x 23 is 3 from the grid, y 26 4 and y 28 2
    assertEquals(-3, snapper.snapRange(3, 6, 10).first(), 1e-9);
    assertEquals(4, snapper.snapRange(3, 6, 10).second(), 1e-9);
    // For offsets 3 and 6 on grid 10 the distances are 3 and 4, so the maximum is 4; for 3 and 8
    // they are 3 and 2, so the minimum is 2.
    assertEquals(4, snapper.maxSnapDistance(3, 6, 10), 1e-9);
    assertEquals(2, snapper.minSnapDistance(3, 8, 10), 1e-9);
    GridSnapper fixed = new GridSnapper(new Point(25, 20), true, false, 0, 0);
    // With its two flags, x 28 would be 2 from the grid, yet the minimum is y's 4 and the maximum
    // has no bound, so only y is measured.
    assertEquals(Double.MAX_VALUE, fixed.maxSnapDistance(3, 6, 10), 0);
    assertEquals(4, fixed.minSnapDistance(3, 6, 10), 1e-9);
    // sweep keys order by coordinate alone
    CoordinateKey key = new CoordinateKey(5, null, null);
    assertEquals(0, key.compareTo(new CoordinateKey(5, new VirtualNode(), null)));
    assertEquals(-1, key.compareTo(new CoordinateKey(6, null, null)));
    // createRoute(true) carries the key's coordinate 5 into the route.
    assertEquals(5, key.createRoute(true).getCoordinate(), 0);
  }
}
