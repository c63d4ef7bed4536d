/*
 * Checks how points in world coordinates map to graph elements: ActionContext.pick keeps the first
 * hit, findHits and the HitSelection constructors gather several, and LinkHitDetector decides edge
 * hits by distance to the drawn path. The fields place node a at (0, 0) with label A and node b at
 * (200, 0), joined by edge ab, which leaves a, runs down to bends at (15, 100) and (215, 100) and
 * comes back up to b. Headless mode is set in a static block so the AWT classes load without a
 * display.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node2;
import org.junit.jupiter.api.Test;

class HitSelectionTest {
  static {
    // A static initializer runs before any instance exists, so the property is in place before the
    // field initializers build the view.
    System.setProperty("java.awt.headless", "true");
  }

  final Graph graph = new Graph();
  final Node2 a = node(0, 0);
  final Node2 b = node(200, 0);
  final Edge ab = graph.createEdge(a, b);
  final EdgeDiagram r = graph.getRealizer(ab);
  final ActionContext view = new ActionContext(graph);

  HitSelectionTest() {
    graph.getRealizer(a).setLabelText("A");
    r.addBend(15, 100);
    r.addBend(215, 100);
  }

  Node2 node(double x, double y) {
    Node2 n = graph.createNode();
    graph.getRealizer(n).setLocation(x, y);
    return n;
  }

  HitSelection pick(double x, double y) {
    return view.pick(x, y, ItemSelector.FILTER_ALL, true);
  }

  @Test
  void pickFindsTheTopmostItemUnderThePoint() {
    assertSame(b, pick(205, 5).firstNodeRef());
    // (16, 101) is one unit off the first bend in each direction, close enough to count as the
    // bend rather than the edge through it.
    assertSame(r.getBend(0), pick(16, 101).firstJunction());
    assertSame(ab, pick(100, 101).firstGroupRef());
    // (100, 50) lies between the nodes and the bottom leg of the edge, so nothing is hit.
    assertFalse(pick(100, 50).hasAny());
    // an unselected label inside its node gives the node; a selected one is hit itself
    NodeLabel label = graph.getRealizer(a).getLabel();
    assertSame(a, pick(15, 15).firstNodeRef());
    label.setSelected(true);
    assertSame(label, pick(15, 15).firstLabel());
    // with all hits kept, the label comes before the node under it
    HitSelection all = view.findHits(15, 15, ItemSelector.FILTER_ALL, false);
    assertEquals(2, all.count());
    assertSame(label, all.firstElement());
  }

  @Test
  void hiddenElementsAreHitOnlyWhenTheViewAsksForThem() {
    graph.getRealizer(b).setVisible(false);
    // With b hidden, the same point that hit it above gives nothing until the client property
    // below is set.
    assertFalse(pick(205, 5).hasAny());
    view.putClientProperty("Graph2DView.hitTestInvisibleElements", Boolean.TRUE);
    assertSame(b, pick(205, 5).firstNodeRef());
  }

  @Test
  void kindsAreTriedInTheOrderGiven() {
    // at a bend the edge passes too: the kind listed first wins
    HitSelection bend = new HitSelection(view, 15, 100, true, HitSelection.BEND_KIND,
        HitSelection.EDGE_KIND, -1, -1, -1, -1, -1);
    // Asked for bends first and edges second, the search finds the bend at (15, 100) and stops
    // before the edge, as hasGroupRefs confirms.
    assertSame(r.getBend(0), bend.firstJunction());
    assertFalse(bend.hasGroupRefs());
    HitSelection edge = new HitSelection(view, 15, 100, true, HitSelection.EDGE_KIND,
        HitSelection.BEND_KIND, -1, -1, -1, -1, -1);
    assertSame(ab, edge.firstGroupRef());
    assertFalse(edge.hasJunctions());
    // without the limit, the full scan keeps every kind hit
    HitSelection both = new HitSelection(graph, 15, 100, false);
    assertTrue(both.hasJunctions() && both.hasGroupRefs());
  }

  @Test
  void fullScansKeepAPortOnceAndOnlyWhenPortsAreAsked() {
    Annotation port = new Annotation(-30, 0); // left of node a, centred at (-15, 15)
    graph.getRealizer(a).addPort(port);
    HitSelection all = new HitSelection(graph, -15, 15, false);
    assertSame(port, all.firstAnnotation());
    // The port is counted once, and node a, whose box starts at x = 0, is not under (-15, 15).
    assertEquals(1, all.count());
    // asked for labels only, the port is no hit, with or without the one-hit limit
    assertFalse(new HitSelection(graph, -15, 15, HitSelection.NODE_LABEL_KIND, false).hasAny());
    assertFalse(new HitSelection(graph, -15, 15, HitSelection.NODE_LABEL_KIND).hasAny());
  }

  @Test
  void linkHitDetectorHitsWithinFiveUnitsOfThePath() {
    LinkHitDetector d = new LinkHitDetector();
    // the path runs from the centre of a (15, 15) through both bends to the centre of b
    assertEquals(1, d.getHitIndex(r, r.bendList(), null, 19, 60));
    assertEquals(0, d.getHitIndex(r, r.bendList(), null, 20, 60));
    // (100, 104) is 4 units below the leg along y = 100, which is the second segment.
    assertEquals(2, d.getHitIndex(r, r.bendList(), null, 100, 104));
    assertTrue(d.isHit(r, r.bendList(), null, 19, 60));
    // near an end point the node is meant, not the edge
    assertTrue(d.getHitIndex(r, r.bendList(), null, 15, 42) > 0);
    assertFalse(d.isHit(r, r.bendList(), null, 15, 18));
    // Hiding the realizer turns off hits even on a point that was a hit a moment ago.
    r.setVisible(false);
    assertFalse(d.isHit(r, r.bendList(), null, 19, 60));
  }

  @Test
  void linkHitDetectorHitsASelfLoopOnARingAroundItsBend() {
    Edge loop = graph.createEdge(a, a);
    EdgeDiagram lr = graph.getRealizer(loop);
    lr.addBend(15, 75);
    LinkHitDetector d = new LinkHitDetector();
    // the circle through the node centre (15, 15) and the bend has its centre at (15, 45)
    assertEquals(2, d.getHitIndex(lr, lr.bendList(), null, 45, 45));
    assertEquals(1, d.getHitIndex(lr, lr.bendList(), null, -15, 45));
    // The circle's centre and (55, 45), 40 from it, are 30 and 10 units off the ring, so neither
    // is a hit.
    assertEquals(0, d.getHitIndex(lr, lr.bendList(), null, 15, 45));
    assertEquals(0, d.getHitIndex(lr, lr.bendList(), null, 55, 45));
    // (20, 20) is about 25.5 from the centre, only 4.5 off the ring, yet gives 0 because it is
    // next to the node centre where the loop starts.
    assertEquals(0, d.getHitIndex(lr, lr.bendList(), null, 20, 20));
  }
}
