/*
 * Exercises EdgeReconnector, which finds the edge under a point, highlights it and splits it at a
 * dropped node. Also covers ConnectorRouter2, which turns an edge's control points into a
 * straight, curved or bent GeneralPath. The split tests check where bends, labels and the second
 * edge's first point end up. The path test compares a text dump of each path, built by describe.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node2;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EdgeSplitTest {
  private final Graph graph = new Graph();

  /**
   * Places a 20 by 20 node with its top-left corner at (x, y), so a node made at (90, 50) covers
   * 90 to 110 across and 50 to 70 down.
   */
  private Node2 node(double x, double y) {
    Node2 n = graph.createNode();
    graph.getRealizer(n).setFrame(x, y, 20, 20);
    return n;
  }

  @Test
  void droppedNodeSplitsEdgeSharingBendsAndLabels() {
    Node2 s = node(0, 0);
    Node2 t = node(200, 0);
    Edge edge = graph.createEdge(s, t);
    EdgeDiagram group = graph.getRealizer(edge);
    group.addBend(60, 60);
    group.addBend(150, 60);
    Port label = new Port("L");
    label.setSize(10, 10);
    // The bends at (60, 60) and (150, 60) give the edge three segments. Index 2 therefore puts the
    // label halfway between (150, 60) and t, past the drop point.
    label.setParameter(new SliderParameter(0.5, 2)); // on the last segment
    group.addLabel(label);
    Node2 n = node(90, 50);
    ActionContext view = new ActionContext(graph);
    view.setSize(300, 300);
    EdgeReconnector reconnector = new EdgeReconnector();
    // (100, 60) lies on the straight run between the two bends at height 60, so the edge is found
    // there.
    assertSame(edge, reconnector.findTargetEdge(view, new Point(100, 60)));
    assertNull(reconnector.findTargetEdge(view, new Point(10, 10))); // on the source node

    ItemHighlighter highlighter = reconnector.createContext();
    // The highlight's bounds reach above the line to y 55. Painting marks the pixel on the edge at
    // (100, 60) but not the one 30 pixels above it.
    reconnector.reconnectAt(view, 100, 60, highlighter);
    assertTrue(highlighter.getBounds().contains(100, 55));
    java.awt.image.BufferedImage image =
        new java.awt.image.BufferedImage(300, 100, java.awt.image.BufferedImage.TYPE_INT_ARGB);
    highlighter.paint(image.createGraphics());
    assertTrue(image.getRGB(100, 60) != 0 && image.getRGB(100, 30) == 0);
    // A point far from every edge empties the highlighter again.
    reconnector.reconnectAt(view, 280, 280, highlighter);
    assertTrue(highlighter.getBounds().isEmpty());

    // reroute keeps edge as the first half and creates the second half as n's first out-edge,
    // starting at the drop point itself.
    reconnector.reroute(graph, edge, new Point(100, 60), n);
    assertEquals(2, graph.edgeCount());
    Edge second = n.firstOutEdge();
    assertSame(s, edge.source());
    assertSame(n, edge.target());
    assertSame(t, second.target());
    // the bends before the drop point stay on the first half, the others go to the second
    assertEquals(List.of(new Point(60, 60)), bends(group));
    assertEquals(List.of(new Point(150, 60)), bends(graph.getRealizer(second)));
    // the label stays on the half that runs where it was
    assertEquals(0, group.labelCount());
    assertEquals(1, graph.getRealizer(second).labelCount());
    assertEquals(new Point(100, 60), graph.firstPoint(second));
  }

  @Test
  void activeReconnectorDropsBendsInsideTheNode() {
    Node2 s = node(0, 0);
    Node2 t = node(200, 0);
    Edge edge = graph.createEdge(s, t);
    EdgeDiagram group = graph.getRealizer(edge);
    group.addBend(95, 55);
    group.addBend(105, 55);
    group.addBend(150, 60);
    Node2 n = node(90, 50);
    EdgeReconnector reconnector = new EdgeReconnector();
    // With the reconnector active, the bend at (95, 55) inside n's box vanishes, and the one at
    // (105, 55) becomes the second edge's start instead of a bend.
    reconnector.setActive(true);
    // drop on the first segment: the first half has no bends, the second starts inside n
    reconnector.reroute(graph, edge, new Point(40, 30), n);
    Edge second = n.firstOutEdge();
    assertEquals(List.of(new Point(150, 60)), bends(graph.getRealizer(second)));
    assertEquals(new Point(105, 55), graph.firstPoint(second));
    assertEquals(0, group.bendCount());
  }

  @Test
  void configuredEdgesAreRoutableWhenTheirPathRunsThroughTheBends() {
    EdgeReconnector reconnector = new EdgeReconnector();
    Edge e = graph.createEdge(node(0, 0), node(100, 0), new ProxyGroup("bent"));
    // The edge's ProxyGroup key "bent" has no entry yet, so the edge is not routable. Registering
    // a map under that same key makes it routable.
    assertFalse(reconnector.isRoutable(graph, e, e.source()));
    ProxyGroup.registry().register("bent", java.util.Map.of(lP.class, new MarkerHolder()));
    assertTrue(reconnector.isRoutable(graph, e, e.source()));
  }

  /**
   * Copies bend coordinates into Points so that whole bend lists can be compared with one
   * assertEquals.
   */
  private static List<Point> bends(Diagram d) {
    List<Point> points = new ArrayList<>();
    for (int i = 0; i < d.bendCount(); i++) {
      points.add(new Point(d.getBend(i).getX(), d.getBend(i).getY()));
    }
    return points;
  }

  @Test
  void pathsStraightCurvedAndBent() {
    Edge e = graph.createEdge(node(0, 0), node(100, 100));
    Diagram d = graph.getRealizer(e);
    d.addBend(100, 0);
    Point2D start = new Point2D.Double(0, 0);
    Point2D end = new Point2D.Double(100, 100);
    ShapeSource head = new ShapeSource(null, PathIterator.SEG_MOVETO, 0, 0);
    ShapeSource straight = new ShapeSource(head, PathIterator.SEG_LINETO, 100, 100);
    // A MOVETO followed by a single LINETO still reports isEmpty, and the router draws it as one
    // straight line.
    assertTrue(head.isEmpty());
    GeneralPath path = new GeneralPath();
    assertEquals(RouteUtil.STRAIGHT, new ConnectorRouter2().route(d, head, path, start, end));
    assertEquals("M0,0 L100,100 ", describe(path));

    head = new ShapeSource(null, PathIterator.SEG_MOVETO, 0, 0);
    new ShapeSource(new ShapeSource(head, PathIterator.SEG_LINETO, 100, 0),
        PathIterator.SEG_LINETO, 100, 100);
    // Two LINETOs after the MOVETO, with a corner at (100, 0), make the source non-empty, and the
    // router rounds that corner.
    assertFalse(head.isEmpty());
    path = new GeneralPath();
    assertEquals(RouteUtil.CURVED, new ConnectorRouter2().route(d, head, path, start, end));
    // from the middle of the first segment round the bend to the middle of the second
    assertEquals("M0,0 L50,0 C87.5,0 100,12.5 100,50 L100,100 ", describe(path));
    path = new GeneralPath();
    // ConnectorRouter2(false) draws a quadratic through the bend instead of the cubic, cutting the
    // corner 12.5 short of (100, 0) on both legs.
    assertEquals(RouteUtil.BENT, new ConnectorRouter2(false).route(d, head, path, start, end));
    assertEquals("M0,0 L87.5,0 Q100,0 100,12.5 L100,100 ", describe(path));
  }

  private static String describe(GeneralPath path) {
    StringBuilder b = new StringBuilder();
    double[] c = new double[6];
    // Writes each segment as its letter from "MLQC", indexed by the PathIterator segment type 0 to
    // 3. The letter is followed by that type's 2, 2, 4 or 6 coordinates as x,y pairs.
    for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
      int type = it.currentSegment(c);
      b.append("MLQC".charAt(type));
      for (int i = 0; i < new int[] {2, 2, 4, 6}[type]; i += 2) {
        b.append(i > 0 ? " " : "").append(num(c[i])).append(',').append(num(c[i + 1]));
      }
      b.append(' ');
    }
    return b.toString();
  }

  private static String num(double v) {
    // Whole values print without a decimal point, so 50.0 becomes "50" while 12.5 stays as it is.
    return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
  }
}
