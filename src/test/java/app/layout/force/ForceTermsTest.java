/*
 * Tests single force terms of the force-directed layouter on tiny graphs of zero-sized nodes, so
 * that a node's centre is the point it occupies. The force helper runs one term for one vertex
 * against a fresh LayoutContext and returns what that term wrote into a new DisplacementBuffer.
 * The cases check repulsion from edges with and without clipping, pull back from a box boundary
 * and its centring step, the spring force per mode, path propagation by depth, and two penalty
 * scaling functions.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import org.junit.jupiter.api.Test;

class ForceTermsTest {
  private final Graph graph = new Graph();

  private Node node(double x, double y) {
    Node n = graph.createNode();
    // Zero size makes the centre set next the whole extent of the node.
    graph.setSize(n, 0, 0);
    graph.setCenter(n, x, y);
    return n;
  }

  private static Displacement force(Force force, Vertex v, LayoutGraph model) {
    // A fresh buffer per call keeps results from different calls from adding up.
    Displacement result = new DisplacementBuffer();
    force.computeForce(v, new LayoutContext(model), result);
    return result;
  }

  @Test
  void repulsionPushesAVertexAwayFromOtherEdges() {
    Node a = node(0, 0);
    Node b = node(-100, 100);
    Node c = node(100, 100);
    graph.createEdge(b, c);
    graph.createEdge(c, a);
    LayoutGraph model = new LayoutGraph(graph);
    RepulsionForce repulsion = new RepulsionForce();
    Displacement push = force(repulsion, model.vertexOf(a), model);
    // Only b -> c counts (c -> a ends at a): it lies below a, so a goes up and not sideways.
    assertTrue(push.getY() < 0);
    assertEquals(0, push.getX(), 1e-9);
    // b, one end of the counted edge, is pushed toward negative x, away from c.
    Displacement back = force(repulsion, model.vertexOf(b), model);
    assertTrue(back.getX() < 0);

    // The model is rebuilt because a moved in the graph after the previous model was made.
    graph.setCenter(a, 0, -1000);
    model = new LayoutGraph(graph);
    assertTrue(force(repulsion, model.vertexOf(a), model).getY() < 0);
    repulsion.setClipping(true);
    // With clipping on, the same distant vertex gets no y displacement at all.
    assertEquals(0, force(repulsion, model.vertexOf(a), model).getY());
  }

  @Test
  void boxBoundaryPullsOutsideVerticesBackAndCentresTheGraph() {
    Node a = node(375, 200);
    Node b = node(380, 380);
    Node c = node(250, 100);
    LayoutGraph model = new LayoutGraph(graph);
    BoxBoundaryForce box = new BoxBoundaryForce(0, 0, 400, 400, 50);
    Displacement side = force(box, model.vertexOf(a), model);
    // a lies 25 inside the right side and is pushed 0.5 to the left only. c, well inside, gets
    // nothing, and b near the corner is pushed on both axes.
    assertEquals(-0.5, side.getX(), 1e-9);
    assertEquals(0, side.getY());
    Displacement corner = force(box, model.vertexOf(b), model);
    assertTrue(corner.getX() < 0 && corner.getY() < 0);
    Displacement inside = force(box, model.vertexOf(c), model);
    assertEquals(0, inside.getX());
    assertEquals(0, inside.getY());

    GraphInformation info = new GraphInformation(model);
    box.apply(new LayoutContext(model), info);
    // After apply, the offsets are 200 on both axes, while a stays 125 to the right of c, as 375 -
    // 250, so the shift keeps relative spacing.
    assertEquals(200, info.getOffsetX(), 1e-9);
    assertEquals(200, info.getOffsetY(), 1e-9);
    assertEquals(125, model.vertexOf(a).getX() - model.vertexOf(c).getX(), 1e-9);
  }

  @Test
  void springPullsNeighboursTogetherByTheirMode() {
    Node a = node(0, 0);
    Node b = node(200, 0);
    Edge e = graph.createEdge(a, b);
    LayoutGraph model = new LayoutGraph(graph);
    // The edge wants length 100, but the nodes are 200 apart.
    model.edgeDataOf(e).setSize(100);
    Vertex va = model.vertexOf(a);
    Vertex vb = model.vertexOf(b);
    GradientForce spring = new GradientForce();
    assertEquals(2, force(spring, va, model).getX(), 1e-9);
    // The pull on the two ends is equal and opposite, and mode 2 doubles it from 2 to 4.
    assertEquals(-2, force(spring, vb, model).getX(), 1e-9);
    spring.setMode(2);
    assertEquals(4, force(spring, va, model).getX(), 1e-9);

    // In different groups, altMode picks the formula.
    spring.setMode(1);
    spring.setAltMode(3);
    // Giving b a next vertex puts it in a different group from a, so altMode 3 applies and gives
    // 8.
    vb.next = new Vertex(null, 0, 0, 0);
    assertEquals(8, force(spring, va, model).getX(), 1e-9);
    // A fixed vertex does not pull what lies in its own group.
    vb.next = null;
    va.next = vb;
    vb.fixed = true;
    assertEquals(0, force(spring, va, model).getX());
  }

  @Test
  void pathPropagationDecaysWithDepth() {
    Node a = node(0, 0);
    Node b = node(60, 0);
    Node c = node(0, 120);
    graph.createEdge(a, b);
    graph.createEdge(b, c);
    LayoutGraph model = new LayoutGraph(graph);
    PathPropagationForce paths = new PathPropagationForce();
    paths.setMaxDepth(2);
    // b: gap 60 over path 50; c: gap 120 over path 100, halved one level down.
    Displacement pull = force(paths, model.vertexOf(a), model);
    assertEquals(1.2, pull.getX(), 1e-9);
    assertEquals(0.6, pull.getY(), 1e-9);
    paths.setMaxDepth(1);
    // With depth 1, c, which lies two steps away and supplies the only y offset, no longer
    // contributes.
    assertEquals(0, force(paths, model.vertexOf(a), model).getY());
  }

  @Test
  void penaltiesScaleAsTheirNamesSay() {
    ScalingFunction linear = new LinearPenalty();
    assertEquals(0, linear.scale(0.75));
    // The three values fit a straight ramp from 0 at 0.75 to 1 at 1.
    assertEquals(0.5, linear.scale(0.875), 1e-9);
    assertEquals(1, linear.scale(1), 1e-9);
    ScalingFunction quadratic = new QuadraticPenalty();
    // The quadratic penalty falls from 1 at 0 through 0.25 at 0.5 to 0 at 2.
    assertEquals(0.25, quadratic.scale(0.5), 1e-9);
    assertEquals(1, quadratic.scale(0), 1e-9);
    assertEquals(0, quadratic.scale(2));
  }
}
