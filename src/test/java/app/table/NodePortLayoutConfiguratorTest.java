/*
 * Checks the layout stage NodePortLayoutConfigurator builds: during the core layout it offers port
 * constraints and port groups through data providers, and afterwards it restores or removes them
 * and writes the result back to ports. layout wraps a core layouter that runs the test's lambda,
 * so the lambda can read the providers mid-layout and move edge ends. Node a carries a port at
 * offset (15, 0), its right side, as the source end of edge ab, and b stands at (200, 0).
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeGridState;
import app.graph.Node2;
import app.layout.Constant;
import app.layout.LayoutKeys;
import app.layout.LayoutStage;
import app.layout.Layouter;
import java.util.function.Consumer;
import org.junit.jupiter.api.Test;

class NodePortLayoutConfiguratorTest {
  private final Graph graph = new Graph();
  private final Node2 a = graph.createNode();
  private final Node2 b = graph.createNode();
  private final Edge ab = graph.createEdge(a, b);
  /** On the right side of a, which is 30 wide. */
  private final Annotation port = new Annotation(15, 0);

  NodePortLayoutConfiguratorTest() {
    graph.setLocation(b, 200, 0);
    graph.getRealizer(a).addPort(port);
    // Ties the port to the start of ab; Annotation.find below returns the port through this link.
    Annotation.setStartAnnotation(port, graph.getGroup(ab));
  }

  /** Runs the configurator's stage around a core layouter that does what it is given. */
  private void layout(NodePortLayoutConfigurator configurator, Consumer<app.layout.Graph> core) {
    // The core layouter runs inside the stage, so whatever the stage registers is visible to the
    // lambda, and whatever it removes is gone once doLayout returns.
    LayoutStage stage = (LayoutStage) configurator.createConfiguratorStage();
    stage.setCoreLayouter(new Layouter() {
      public boolean canLayout(app.layout.Graph g) {
        return true;
      }

      public void doLayout(app.layout.Graph g) {
        core.accept(g);
      }
    });
    stage.doLayout(graph);
  }

  @Test
  void portConstraintsHoldDuringTheLayoutAndAreRemovedAfterwards() {
    DescriptorMap earlier = new DescriptorMap();
    // A provider already present under SOURCE_DATA must survive the layout, as the check
    // afterwards shows.
    graph.setData(LayoutKeys.SOURCE_DATA, earlier);
    NodePortLayoutConfigurator configurator = new NodePortLayoutConfigurator();
    configurator.setOrthogonalEdges(true);
    layout(configurator, g -> {
      Constant c = (Constant) g.getDataProvider(LayoutKeys.SOURCE_DATA).get(ab);
      // Side 4 matches the port's right-side offset (15, 0).
      assertEquals(4, c.getSide());
      assertTrue(c.isEnabled());
      assertTrue(g.getDataProvider(NodePortLayoutConfigurator.DP_KEY).getBool(ab));
      // The DP_KEY provider answers as a flag for ab and also with ab's own group object.
      assertSame(graph.getGroup(ab), g.getDataProvider(NodePortLayoutConfigurator.DP_KEY).get(ab));
      // the layouter moves the end of the edge off the port
      g.getEdgeLayout(ab).setSourcePoint(new Point(0, -15));
    });
    // The earlier map is back, and the providers the stage added are gone.
    assertSame(earlier, graph.getData(LayoutKeys.SOURCE_DATA));
    assertNull(graph.getData(LayoutKeys.TARGET_DATA));
    assertNull(graph.getData(NodePortLayoutConfigurator.DP_KEY));
    // a strong constraint puts the end back on the port, which stays
    assertEquals(15, graph.getGroup(ab).getSourceEntry().getX());
    assertEquals(0, graph.getGroup(ab).getSourceEntry().getY());
    assertEquals(15, port.getOffsetX());
  }

  @Test
  void withoutOrthogonalEdgesThePortFollowsTheEndOfItsEdge() {
    layout(new NodePortLayoutConfigurator(), g -> {
      // Without orthogonal edges the stage offers no source constraint.
      assertNull(g.getDataProvider(LayoutKeys.SOURCE_DATA));
      g.getEdgeLayout(ab).setSourcePoint(new Point(0, -15));
    });
    // Here the port takes the edge end's new offset (0, -15) instead.
    assertEquals(0, port.getOffsetX());
    assertEquals(-15, port.getOffsetY());
  }

  @Test
  void edgesSharingAPortAreGroupedForTheLayout() {
    Node2 c = graph.createNode();
    Edge cb = graph.createEdge(c, b);
    Annotation shared = new Annotation(-15, 0);
    graph.getRealizer(b).addPort(shared);
    Annotation.setEndAnnotation(shared, graph.getGroup(ab));
    Annotation.setEndAnnotation(shared, graph.getGroup(cb));
    layout(new NodePortLayoutConfigurator(), g -> {
      // ab and cb both end at the shared port on b, so the target grouping maps both edges to it.
      EdgeGridState targets = g.getDataProvider(LayoutKeys.TARGET_PORTS);
      assertSame(shared, targets.get(ab));
      assertSame(shared, targets.get(cb));
      // a port with one edge is no group
      assertNull(g.getDataProvider(LayoutKeys.SOURCE_PORTS).get(ab));
    });
    // Both grouping providers are removed after the layout.
    assertNull(graph.getData(LayoutKeys.TARGET_PORTS));
    assertNull(graph.getData(LayoutKeys.SOURCE_PORTS));
  }

  @Test
  void aPortTakenFromItsNodeNoLongerHoldsTheEdge() {
    assertSame(port, Annotation.find(graph, ab, true));
    // Taking the port off a also releases its edge, so find gives null and the port lists no end
    // points.
    graph.getRealizer(a).removePort(port);
    assertNull(Annotation.find(graph, ab, true));
    assertFalse(port.getEndpoints().ok());
  }

  @Test
  void theNearestSideKeepsTheEarlierSideOnTiesAndIsZeroInTheCentre() {
    GeneralNodeRealizer r = new GeneralNodeRealizer();
    // The frame is 80 wide and 40 high, so its border lies 40 units left and right of the centre
    // and 20 above and below.
    r.setFrame(60, 30, 80, 40);
    Annotation p = new Annotation(-5, -45);
    r.addPort(p);
    NodePortLayoutConfigurator configurator = new NodePortLayoutConfigurator();
    // The offset (-5, -45) is 25 units above the top edge, which gives side 1.
    assertEquals(1, configurator.getNearestSide(p));
    p.setOffset(40, 20); // the lower right corner: bottom before right
    // Worked tie: at (40, 20) the distances to the bottom and to the right are both 0, and the
    // result is 2.
    assertEquals(2, configurator.getNearestSide(p));
    p.setOffset(20, 10);
    // (20, 10) lies inside the frame, 20 from the side edges and 10 from the top and bottom, and
    // gives 0 rather than a side.
    assertEquals(0, configurator.getNearestSide(p));
  }
}
