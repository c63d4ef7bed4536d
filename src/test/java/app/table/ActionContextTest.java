/*
 * Tests the ActionContext view: the world-to-view transform, painting the graph into an image,
 * drawables and background painters, the overview under a zoom threshold, groups and picking, clip
 * culling in HighlightPainter, centre-keeping zoom, event delivery to modes, and wheel scrolling.
 * The fixture draws a red node a at (0, 0) and a green node b at (100, 100), joined by a blue edge
 * with a bend at (15, 115), in a 240 by 240 view over a white background. paint() renders the
 * whole view into an image of the same size, and at() reads the pixel under a world point through
 * the view's transform.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class ActionContextTest {
  static {
    // Runs when the class is initialised, before any instance builds its view, so images and
    // components are created in headless mode.
    System.setProperty("java.awt.headless", "true");
  }

  final Graph graph = new Graph();
  final Node2 a = node(0, 0, Color.red);
  final Node2 b = node(100, 100, Color.green);
  final Edge ab = graph.createEdge(a, b);
  final ActionContext view = new ActionContext(graph);

  ActionContextTest() {
    graph.getRealizer(a).setLabelText("A");
    EdgeDiagram r = graph.getRealizer(ab);
    r.setLineColor(Color.blue);
    r.addBend(15, 115);
    view.setSize(240, 240);
    BackgroundPainter white = new BackgroundPainter(view);
    white.setColor(Color.white);
    view.addBackgroundPainter(white);
  }

  Node2 node(double x, double y, Color fill) {
    Node2 n = graph.createNode();
    graph.getRealizer(n).setLocation(x, y);
    graph.getRealizer(n).setFillColor(fill);
    return n;
  }

  BufferedImage paint() {
    BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    view.paint(g);
    g.dispose();
    return image;
  }

  /** The colour painted at the world point. */
  Color at(BufferedImage image, double x, double y) {
    // World coordinates are turned into pixel indices with the same transform the painting used.
    return new Color(image.getRGB(view.toViewX(x), view.toViewY(y)));
  }

  @Test
  void paintsTheGraphZoomedAndScrolled() {
    view.setZoom(1.5);
    view.setViewPoint(-10, -10);
    graph.setSelected(ab, true);
    // (12 - (-10)) × 1.5 = 33; the reverse step gives 33 / 1.5 - 10 = 12.
    assertEquals(33, view.toViewX(12));
    assertEquals(12, view.toWorldX(33));

    BufferedImage image = paint();
    assertEquals(Color.red, at(image, 3, 3));
    assertEquals(Color.green, at(image, 127, 127));
    assertEquals(Color.white, at(image, 60, 30));
    // the bend at (15, 115): the edge runs down from a and turns right to b
    Color line = at(image, 14.8, 70);
    assertTrue(line.getBlue() > 200 && line.getRed() < 80, line.toString());
    line = at(image, 60, 114.8);
    assertTrue(line.getBlue() > 200 && line.getRed() < 80, line.toString());
    // a selected edge shows its bend as four small squares around it
    assertEquals(Color.black, at(image, 12, 112));

    // a drawable is painted over the graph
    HighlightShape shade = new HighlightShape();
    shade.setBounds(0, 0, 10, 10);
    view.addDrawable(shade);
    // The shape tints the pixel over a, so it no longer reads as plain red.
    assertEquals(new Color(194, 39, 39), at(paint(), 3, 3));
    view.removeDrawable(shade);

    // below the zoom threshold the overview leaves out bends, keeps boxes and lines
    view.setZoomThreshold(2);
    image = paint();
    assertEquals(Color.red, at(image, 3, 3));
    assertEquals(Color.white, at(image, 12, 112));
    assertTrue(at(image, 60, 114.8).getBlue() > 200);
  }

  @Test
  void childrenArePaintedAndHitOverTheirGroup() {
    ClusterHelper helper = new ClusterHelper(graph);
    Node2 child = node(160, 10, Color.cyan);
    Node2 group = helper.createGroupNode(graph);
    // The group's frame is set again after the child is moved in, so the group keeps the 60 by 60
    // box used below.
    graph.getRealizer(group).setFrame(150, 0, 60, 60);
    graph.getRealizer(group).setFillColor(Color.gray);
    helper.moveToGroup(new NodeList2(child), group);
    graph.getRealizer(group).setFrame(150, 0, 60, 60);

    BufferedImage image = paint();
    assertEquals(Color.cyan, at(image, 175, 25));
    assertEquals(Color.gray, at(image, 155, 55));
    // Picking at a point covered by both the child and the group returns the child; a point
    // covered only by the group returns the group.
    assertSame(child, view.pick(175, 25, ItemSelector.FILTER_ALL, true).firstNodeRef());
    assertSame(group, view.pick(155, 55, ItemSelector.FILTER_ALL, true).firstNodeRef());
    assertSame(child, new HitSelection(graph, 175, 25, true).firstNodeRef());
  }

  @Test
  void onlyItemsThatMeetTheClipArePainted() {
    List<Object> painted = new ArrayList<>();
    for (Node2 n : new Node2[] {a, b}) {
      GeneralNodeRealizer r = new GeneralNodeRealizer(graph.getRealizer(n));
      // Each replacement realizer only records which node it was asked to paint.
      r.setPainter((realizer, g) -> painted.add(realizer.getNode()));
      graph.setRealizer(n, r);
    }
    BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setClip(0, 0, 50, 50);
    new HighlightPainter().paint(g, graph);
    // b at (100, 100) lies beyond the clip and its margin of 10
    assertEquals(List.of(a), painted);
  }

  @Test
  void realizersFindTheHighlightShapeOfThePassThatPaintsThem() {
    HighlightPainter painter = new HighlightPainter();
    HighlightShape shape = new HighlightShape();
    painter.setShape(shape);
    List<Object> seen = new ArrayList<>();
    GeneralNodeRealizer r = new GeneralNodeRealizer(graph.getRealizer(b));
    // The node's painter asks, in the middle of the pass, for the shape attached to the edge's
    // realizer through g.
    r.setPainter((realizer, g) -> seen.add(HighlightPainter.getRenderingShape(graph.getRealizer(ab), g)));
    graph.setRealizer(b, r);
    Graphics2D g = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).createGraphics();
    g.setClip(0, 0, 200, 200);
    painter.paint(g, graph);
    assertEquals(List.of(shape), seen);
    // the visible area and the path of the one edge in it
    assertEquals(2, shape.count());
    // After paint returns, the hint is removed from g, so a later lookup finds nothing.
    assertEquals(null, g.getRenderingHint(RenderHints.KEY));
    assertEquals(null, HighlightPainter.getRenderingShape(graph.getRealizer(ab), g));
  }

  @Test
  void ringsArePaintedAroundTheTargetUnderTheGraph() {
    RingRenderer rings = new RingRenderer(view);
    // The rings are centred on a; each radius adds one ring, and the two colours fill them.
    rings.setTarget(a);
    rings.addRadius(50);
    rings.setColors(Color.yellow, Color.orange);
    view.addBackgroundPainter(rings);
    BufferedImage image = paint();
    assertEquals(Color.yellow, at(image, 50, 15));
    // The graph is painted over the rings, so a stays red.
    assertEquals(Color.red, at(image, 3, 3));
    assertEquals(Color.white, at(image, 70, 15));
  }

  @Test
  void zoomingKeepsTheCentre() {
    // Zoom 4 in a 240-wide view shows 60 world units, so the view point is 50 - 30 = 20.
    view.setCenter(50, 60);
    view.setZoom(4);
    Point2D c = view.getCenter();
    assertEquals(50, c.getX(), 1e-9);
    assertEquals(60, c.getY(), 1e-9);
    assertEquals(50 - 30, view.getViewPoint().getX(), 1e-9);
    // Fitting 120 by 60 into 240 by 240 allows zoom 2 across and 4 down; the result is 2, centred
    // at x = 60, the middle of 0..120.
    view.zoomTo(0, 0, 120, 60);
    assertEquals(2, view.getZoom(), 1e-9);
    assertEquals(60, view.getCenter().getX(), 1e-9);
  }

  @Test
  void modesGetTheEventsOfTheView() {
    List<String> seen = new ArrayList<>();
    view.addMode(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // At zoom 2 with the view point at 0, view x 30 maps to world x 15.
        seen.add("pressed " + view.toWorldX(e.getX()));
      }

      public void mouseWheelMoved(MouseWheelEvent e) {
        seen.add("wheel " + e.getWheelRotation());
      }
    });
    view.setZoom(2);
    view.setViewPoint(0, 0);
    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 30, 40, 1, false));
    view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 30, 40, 0, false,
        MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
    assertEquals(List.of("pressed 15.0", "wheel 1"), seen);

    JPanel child = new JPanel();
    view.add(child);
    // The view is found from a component nested in it.
    assertSame(view, ActionContext.forSource(child));
  }

  @Test
  void theWheelScrollerScrollsTheViewFoundFromTheEvent() {
    view.setZoom(2);
    view.setViewPoint(0, 0);
    WheelScroller scroller = new WheelScroller();
    scroller.install(view);
    // three units down: 3 * 16 pixels, 24 world units at zoom 2
    view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 30, 40, 0, false,
        MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
    // 3 × 16 = 48 pixels, which at zoom 2 is 24 world units down.
    assertEquals(new Point2D.Double(0, 24), view.getViewPoint());
    // with shift the view scrolls sideways; inverted, a turn up moves it the other way
    scroller.setInverted(true);
    view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0,
        MouseEvent.SHIFT_DOWN_MASK | MouseEvent.SHIFT_MASK, 30, 40, 0, false,
        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
    // One unit is 16 pixels, or 8 world units. With shift held the scroll runs along x, and
    // inverting turns the rotation of -1 into a move of +8.
    assertEquals(new Point2D.Double(8, 24), view.getViewPoint());
  }

  @Test
  void pathPainterScalesItsShapeToTheBox() {
    java.awt.geom.GeneralPath triangle = new java.awt.geom.GeneralPath();
    triangle.moveTo(0, 0);
    triangle.lineTo(1, 0);
    triangle.lineTo(0, 1);
    triangle.closePath();
    // The unit triangle is scaled to the realizer's box, here 40 by 40.
    GeneralPathPainter painter = new GeneralPathPainter(triangle);
    GeneralNodeRealizer r = new GeneralNodeRealizer(graph.getRealizer(a));
    r.setFrame(0, 0, 40, 40);
    r.setPainter(painter);
    graph.setRealizer(a, r);
    // (5, 5) lies inside, since 5 + 5 < 40; (35, 35) lies outside, since 70 > 40.
    assertTrue(painter.containsPoint(r, 5, 5));
    assertTrue(!painter.containsPoint(r, 35, 35));

    BufferedImage image = paint();
    assertEquals(Color.red, at(image, 5, 5));
    assertEquals(Color.white, at(image, 36, 36));
    // a selected node is emphasized: its box is filled before the shape
    r.setSelected(true);
    // Selection fills the whole box, so (36, 36), outside the triangle, turns red.
    assertEquals(Color.red, at(paint(), 36, 36));
  }
}
