/*
 * Tests MultiStageLayouter through ColumnLayouter, a core that stacks nodes in a column 100 apart,
 * clears edge paths and logs "core" into its calls list. Recorder stages append their name to that
 * same list before delegating, so the one list shows the order in which stages and core ran. The
 * tests cover orientation, adding and removing stages, refusal of zero-sized nodes,
 * computeLayoutData leaving the graph as it was, and the spreading of parallel edges by a line
 * distance.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MultiStageLayouterTest {
  /** Stacks the nodes from top to bottom, 100 apart, and lays edges straight. */
  static class ColumnLayouter extends MultiStageLayouter {
    final List<String> calls = new ArrayList<>();

    protected void applyLayout(Graph graph) {
      calls.add("core");
      int i = 0;
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        // i follows cursor order, so the first node gets centre y 0 and the second y 100.
        graph.setCenter(nc.node(), 0, 100 * i++);
      }
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        graph.getPoints(ec.edge()).clear();
        // Every end point is reset to (0,0), so any nonzero end point in the tests was set by a
        // stage after the core.
        graph.getEdgeLayout(ec.edge()).setSourcePoint(new Point(0, 0));
        graph.getEdgeLayout(ec.edge()).setTargetPoint(new Point(0, 0));
      }
    }

    protected boolean acceptsGraph(Graph g) {
      return true;
    }
  }

  static class Recorder extends LayouterBase {
    final String name;
    final List<String> calls;

    Recorder(String name, List<String> calls) {
      this.name = name;
      this.calls = calls;
    }

    public boolean canLayout(Graph graph) {
      return canLayoutCore(graph);
    }

    public void doLayout(Graph graph) {
      // The name is logged before delegating, so a stage's entry comes before anything that runs
      // inside it.
      calls.add(name);
      doLayoutCore(graph);
    }
  }

  private final Graph graph = new Graph();
  private final Node a = graph.createNode();
  private final Node b = graph.createNode();

  @Test
  void orientationTurnsTheCoreLayoutAndKeepsNodeSizes() {
    graph.setSize(a, 40, 20);
    ColumnLayouter layouter = new ColumnLayouter();
    // With this orientation the column turns: b moves from (0,100) to (100,0). The assertions
    // below check that a keeps its 40 by 20 size rather than having it swapped.
    layouter.setLayoutOrientation((byte) 1);
    layouter.doLayout(graph);
    assertEquals(new Point(0, 0), graph.getCenter(a));
    assertEquals(new Point(100, 0), graph.getCenter(b));
    assertEquals(40, graph.getWidth(a));
    assertEquals(20, graph.getHeight(a));
    // Orientation value 4 is out of range and throws.
    assertThrows(IllegalArgumentException.class, () -> layouter.setLayoutOrientation((byte) 4));
  }

  @Test
  void addedStagesWrapTheCoreInTheirOrderAndCanBeRemoved() {
    ColumnLayouter layouter = new ColumnLayouter();
    Recorder before1 = new Recorder("before1", layouter.calls);
    layouter.addBeforeStage(before1);
    layouter.addBeforeStage(new Recorder("before2", layouter.calls));
    layouter.addAfterStage(new Recorder("after1", layouter.calls));
    layouter.addAfterStage(new Recorder("after2", layouter.calls));
    // The expected list shows that before1 is gone after removal. It also shows that
    // disableAllStages did not stop the added stages, and that the most recently added after stage
    // runs first and outermost.
    layouter.removeStage(before1);
    layouter.disableAllStages();
    layouter.doLayout(graph);
    assertEquals(List.of("after2", "after1", "before2", "core"), layouter.calls);
  }

  @Test
  void zeroSizedNodesAreRefused() {
    graph.setSize(b, 0, 10);
    ColumnLayouter layouter = new ColumnLayouter();
    // The zero width of b is rejected before the core runs, which the empty calls list confirms.
    assertThrows(IllegalArgumentException.class, () -> layouter.doLayout(graph));
    assertEquals(false, layouter.canLayout(graph));
    assertTrue(layouter.calls.isEmpty());
  }

  @Test
  void computeLayoutDataLeavesTheGraphAsItWas() {
    graph.setLocation(b, 7, 8);
    NodeDataProvider result = new ColumnLayouter().computeLayoutData(graph);
    assertEquals(85, result.getNodeSize(b).getY());
    // b's location is unchanged at (7,8), so the computed data came back without being applied to
    // the graph.
    assertEquals(new Point(7, 8), graph.getLocation(b));
  }

  @Test
  void parallelEdgesAreSpreadByTheLineDistance() {
    Edge first = graph.createEdge(a, b);
    Edge second = graph.createEdge(a, b);
    Edge back = graph.createEdge(b, a);
    ColumnLayouter layouter = new ColumnLayouter();
    EdgeSettings settings = (EdgeSettings) layouter.getGroupStage();
    // With adaptive spacing off, the fixed distance of 6 is used as set.
    settings.setUseAdaptiveLineDistance(false);
    settings.setLineDistance(6);
    layouter.doLayout(graph);
    // The three edges between a and b sit 6 apart: first at +6, second at 0, and back, which runs
    // the other way, at -6.
    assertEquals(new Point(6, 0), graph.getEdgeLayout(first).getSourcePoint());
    assertEquals(new Point(0, 0), graph.getEdgeLayout(second).getSourcePoint());
    assertEquals(new Point(-6, 0), graph.getEdgeLayout(back).getTargetPoint());

    // Joining ends with edge direction considered collapses first's source onto (0,0) and routes
    // it through bends at x 3. The reversed edge back is left with no bends.
    settings.setJoinsEnds(true);
    settings.setConsiderEdgeDirection(true);
    layouter.doLayout(graph);
    assertEquals(List.of(new Point(3, 20), new Point(3, 80)), graph.getPoints(first));
    assertEquals(new Point(0, 0), graph.getEdgeLayout(first).getSourcePoint());
    assertTrue(graph.getPoints(back).isEmpty());
  }
}
