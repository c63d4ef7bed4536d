/*
 * Tests Graph and its realizers. It covers edge paths built from ports, bends and node boxes;
 * ports and labels that follow a moved node; and selection changes reported to peers in batches.
 * It also covers Connector state switching, the value accessor, and writing realizer state to an
 * object stream and reading it back, including refusal of bad version bytes.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.format.FormatVersionException;
import app.format.UnsupportedFormatException;
import app.geom.Point;
import app.geom.Rect;
import app.graph.Edge;
import app.graph.Node2;
import java.awt.Color;
import java.awt.geom.PathIterator;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GraphTest {
  private final Graph graph = new Graph();
  private final Node2 a = graph.createNode();
  private final Node2 b = graph.createNode();
  private final Edge ab = graph.createEdge(a, b);

  GraphTest() {
    graph.setLocation(a, 0, 0);
    graph.setLocation(b, 100, 100);
  }

  /**
   * Keeps the first coordinate pair of each segment, which is the end point of a MOVETO or LINETO.
   */
  private static List<Point> path(Group group) {
    List<Point> points = new ArrayList<>();
    double[] c = new double[6];
    for (PathIterator it = group.getPathIterator(null); !it.isDone(); it.next()) {
      it.currentSegment(c);
      points.add(new Point(c[0], c[1]));
    }
    return points;
  }

  @Test
  void anEdgeRunsFromItsSourcePortThroughItsBendsToItsTargetPort() {
    EdgeDiagram r = graph.getRealizer(ab);
    r.getSourcePort().setLocation(5, 0);
    r.addBend(20, 60);
    // a layouter writes the path through the graph: the realizer and its handles follow
    graph.getPoints(ab).add(new Point(60, 60));
    graph.getEdgeLayout(ab).setTargetPoint(new Point(0, -5));

    // the path enters the boxes of a at (0, 0) and b at (100, 100), both 30 wide
    assertEquals(List.of(new Point(20, 30), new Point(20, 60), new Point(60, 60),
        new Point(104, 100)), path(r));
    // Ports are offsets from the node centre. a's centre (15, 15) plus (5, 0) gives (20, 15), and
    // b's centre (115, 115) plus (0, -5) gives (115, 110).
    assertEquals(new Point(20, 15), graph.firstPoint(ab));
    // The path ends where the leg from (60, 60) to (115, 110) crosses b's top edge at y 100: 60 +
    // 40 * 55 / 50 = 104.
    assertEquals(new Point(115, 110), graph.lastPoint(ab));
    assertEquals(2, r.bendCount());
    assertEquals(60, r.lastBend().getX());
    // A point one unit below the segment at y 60 is inside the edge, and one five units below is
    // not.
    assertTrue(r.contains(40, 61));
    assertFalse(r.contains(40, 65));

    // moving a handle writes into the layout, and the handle keeps its identity
    Handle bend = r.firstBend();
    bend.setLocation(20, 80);
    assertEquals(new Point(20, 80), graph.getPoints(ab).first());
    assertSame(bend, r.getBend(0));
    assertEquals(new Point(20, 80), path(r).get(1));
    // layout code that writes the path fields directly reaches the ports and handles too
    app.layout.LayoutUtil.reverseEdgeLayout(graph.getEdgeLayout(ab));
    assertEquals(-5, r.getSourcePort().getY());
    assertEquals(5, r.getTargetPort().getX());
    assertEquals(60, r.firstBend().getX());
    app.layout.LayoutUtil.reverseEdgeLayout(graph.getEdgeLayout(ab));

    // the bend cursor wraps around at the ends
    ElementCursor cursor = r.bends();
    cursor.rewindOrStart();
    assertSame(r.lastBend(), cursor.handle());
    cursor.advanceOrFinish();
    assertSame(bend, cursor.handle());
  }

  @Test
  void movingANodeMovesItsPortsAndLabels() {
    EdgeDiagram r = graph.getRealizer(ab);
    r.getSourcePort().setLocation(10, 5);
    EdgeRealizer nr = graph.getRealizer(a);
    Annotation port = new Annotation(15, -15);
    nr.addPort(port);
    nr.setLabelText("a");

    // With a at (200, 300) its centre is (215, 315). The source port (10, 5) then gives (225,
    // 320), the annotation's (15, -15) gives (230, 300), and the label stays centred at x 215.
    graph.setLocation(a, 200, 300);

    assertEquals(new Point(225, 320), graph.getSourcePointAbs(ab));
    assertEquals(new Point(230, 300), port.getPoint());
    Rect label = nr.getLabel(0).getBoundingBox();
    assertEquals(215, label.getX() + label.getWidth() / 2, 1e-9);
    assertEquals("a", a.toString());
  }

  @Test
  void selectionChangesReachThePeersOncePerBatch() {
    List<List<Object>> events = new ArrayList<>();
    // The peer receives one list per notification, holding the elements whose selection changed.
    graph.addPeer((g, elements) -> events.add(elements));
    Handle bend = graph.getRealizer(ab).addBend(50, 0);

    graph.setSelected(a, true);
    assertEquals(List.of(List.of(a)), events);

    // beginUpdate and startUpdate each open a batch, and nothing is reported until the second
    // endUpdate. The four changes then arrive in one list in the order they were made, including
    // a's deselection.
    graph.beginUpdate();
    graph.setSelected(b, true);
    graph.startUpdate();
    graph.setSelected(ab, true);
    bend.setSelected(true);
    graph.endUpdate();
    graph.setSelected(a, false);
    assertEquals(1, events.size());
    graph.endUpdate();
    assertEquals(List.of(b, ab, bend, a), events.get(1));

    // setting the same state again changes nothing and reports nothing
    graph.setSelected(b, true);
    assertEquals(2, events.size());
    assertTrue(graph.isSelected(ab));
    // With no offset set, the source port sits at a's centre (15, 15).
    assertTrue(graph.getRealizer(ab).getSourcePort().containsPoint(15, 15));

    graph.clearSelection();
    assertEquals(3, events.size());
    assertEquals(List.of(b, ab, bend), events.get(2));
    assertTrue(graph.isSelectionEmpty());
    assertFalse(graph.selectedNodes().ok());
  }

  @Test
  void aRemovedNodeLeavesTheSelectionUnreportedAndACloneGetsItsOwnRealizer() {
    List<Object> reported = new ArrayList<>();
    graph.addPeer((g, elements) -> reported.addAll(elements));
    // Once a is removed, selecting its realizer no longer reaches the graph's peers.
    graph.removeNode(a);
    graph.getRealizer(a).setSelected(true);
    assertTrue(reported.isEmpty());

    Node2 copy = (Node2) b.cloneFor(graph);
    assertNotSame(graph.getRealizer(b), graph.getRealizer(copy));
    assertEquals(graph.getRealizer(b).getX(), graph.getRealizer(copy).getX());
  }

  @Test
  void aConnectorStandsForItsCurrentRealizer() {
    Connector connector = new Connector();
    GeneralNodeRealizer open = new GeneralNodeRealizer();
    GeneralNodeRealizer closed = new GeneralNodeRealizer();
    closed.setSize(10, 10);
    connector.addRealizer(open);
    connector.addRealizer(closed);
    // The Connector serves as the node's realizer. Selecting the node selects the Connector's
    // current realizer, here the first one added.
    Node2 n = graph.createNode(connector);
    graph.setLocation(n, 40, 40);
    graph.setSelected(n, true);
    assertTrue(open.isSelected());

    // After the switch, the node's location and width come from closed, whose frame was never
    // moved. open keeps its frame at (40, 40).
    connector.setCurrent(closed);
    assertFalse(connector.isActive());
    assertEquals(0, graph.getLocation(n).x);
    assertEquals(10, graph.getWidth(n));
    assertTrue(open.contains(45, 45));
  }

  @Test
  void theValueAccessorReadsAndWritesTheValueOfGeneralRealizersOnly() {
    NodeValueAccessor values = new NodeValueAccessor();
    values.set(a, "x");
    assertEquals("x", values.get(a));
    Node2 plain = graph.createNode(new Connector());
    // A node whose realizer is a Connector ignores set and reads back null.
    values.set(plain, "y");
    assertEquals(null, values.get(plain));
  }

  private static byte[] write(Object realizer) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      // Anything that is not a CacheFlags is cast to Group, so other types would fail with
      // ClassCastException.
      if (realizer instanceof CacheFlags) {
        ((CacheFlags) realizer).writeState(out);
      } else {
        ((Group) realizer).writeState(out);
      }
    }
    return bytes.toByteArray();
  }

  private static ObjectInputStream in(byte[] bytes) throws IOException {
    return new ObjectInputStream(new ByteArrayInputStream(bytes));
  }

  @Test
  void aRealizerWrittenAndReadBackIsEqual() throws Exception {
    EdgeRealizer nr = graph.getRealizer(a);
    nr.setFrame(1.5, 2.5, 40, 20);
    nr.setFillColor(new Color(1, 2, 3, 4));
    // A null secondary colour must come back from the round trip as null.
    nr.setSecondaryColor(null);
    nr.setLineType(LineType.DASHED_1);
    nr.setLabelText("node");
    nr.addPort(new Annotation(3, 4));
    GeneralNodeRealizer readNode = new GeneralNodeRealizer();
    readNode.readState(in(write(nr)));
    assertEquals(nr.getBoundingBox(), readNode.getBoundingBox());
    assertEquals(new Color(1, 2, 3, 4), readNode.getFillColor());
    assertEquals(null, readNode.getSecondaryColor());
    assertSame(LineType.DASHED_1, readNode.getLineType());
    assertEquals("node", readNode.getLabelText());
    assertEquals(4, readNode.getPort(0).getOffsetY());

    EdgeDiagram er = graph.getRealizer(ab);
    er.getSourcePort().setLocation(0.5, -2);
    er.addBend(7, 8);
    er.setTargetArrow(ArrowType.STANDARD);
    Port label = new Port("edge");
    label.setParameter(new SliderParameter(0.25, 0));
    er.addLabel(label);
    ClusterGroup readEdge = new ClusterGroup();
    // The edge state is read into a fresh ClusterGroup. The bend comes back as the first layout
    // point, and the label keeps its SliderParameter ratio.
    readEdge.readState(in(write(er)));
    assertEquals(-2, readEdge.getSourcePort().getY());
    assertEquals(new Point(7, 8), readEdge.getLayout().getPoints().first());
    assertSame(ArrowType.STANDARD, readEdge.getTargetArrow());
    assertEquals("edge", readEdge.getLabel(0).getText());
    assertEquals(0.25, ((SliderParameter) readEdge.getLabel(0).getParameter()).getRatio());
  }

  @Test
  void aBadVersionByteIsRefused() throws Exception {
    // the version byte follows the stream header and the block data header
    byte[] node = write(graph.getRealizer(a));
    // A version byte of 9 for a node, or 0 for an edge, makes readState throw
    // FormatVersionException.
    node[6] = 9;
    assertThrows(FormatVersionException.class, () -> new GeneralNodeRealizer().readState(in(node)));
    byte[] edge = write(graph.getRealizer(ab));
    edge[6] = 0;
    assertThrows(FormatVersionException.class, () -> new ClusterGroup().readState(in(edge)));
    // A stream holding just the single byte 2 is refused by Port2 with UnsupportedFormatException
    // rather than a version error.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeByte(2);
    }
    assertThrows(UnsupportedFormatException.class, () -> new Port2().readState(in(bytes.toByteArray())));
  }
}
