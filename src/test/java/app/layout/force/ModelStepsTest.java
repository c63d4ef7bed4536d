/*
 * Tests the setup steps and helper types around the force model: default edge sizes, graph setup,
 * a one-shot release, row and column constraints, cluster bounds and their cell keys, edge removal
 * and retry tasks, and weight lookup. Most tests build a LayoutGraph from the shared graph of
 * nodes a and b, change the model or graph, run one step through apply with a fresh LayoutContext
 * and GraphInformation, and then read the model or graph back.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.Node2;
import app.layout.Graph;
import app.layout.grid.Column;
import app.layout.grid.PartitionCell;
import app.layout.grid.Row;
import app.util.ProviderAdapter;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ModelStepsTest {
  private final Graph graph = new Graph();
  private final Node a = graph.createNode();
  private final Node b = graph.createNode();

  @Test
  void defaultSizesFillUnsetEdgesAndAPositiveGridEntryWins() {
    Edge unset = graph.createEdge(a, b);
    Edge fromGrid = graph.createEdge(a, b);
    Edge zeroInGrid = graph.createEdge(b, a);
    Edge kept = graph.createEdge(b, a);
    Map<Object, Integer> grid = Map.of(fromGrid, 80, zeroInGrid, 0, kept, 90);
    graph.addDataProvider(SizeSettings.KEY, new ProviderAdapter() {
      public int getInt(Object key) {
        // Keys not in the map read as -1, so unset has no grid entry.
        return grid.getOrDefault(key, -1);
      }
    });
    LayoutGraph model = new LayoutGraph(graph);
    // The results show how a length is chosen. unset (-1) gets the default 120. fromGrid takes its
    // 80 from the grid. zeroInGrid, with 0 in both the grid and the model, gets 120. kept keeps
    // its model size of 70 even though the grid says 90.
    model.edgeDataOf(zeroInGrid).setSize(0);
    model.edgeDataOf(kept).setSize(70);
    new DefaultSizeApplier(new SizeSettings(120)).apply(new LayoutContext(model), new GraphInformation(model));
    assertEquals(120, model.edgeDataOf(unset).getLength());
    assertEquals(80, model.edgeDataOf(fromGrid).getLength());
    assertEquals(120, model.edgeDataOf(zeroInGrid).getLength());
    assertEquals(70, model.edgeDataOf(kept).getLength());
  }

  @Test
  void setupAndReleaseSteps() {
    LayoutGraph model = new LayoutGraph(graph);
    GraphInformation info = new GraphInformation(model);
    new GraphSetup(new GraphSettings(3)).apply(new LayoutContext(model), info);
    assertEquals(3, model.mode);
    // Setup stores the shared DEFAULT settings object itself.
    assertSame(GraphSettings.DEFAULT, model.defaults);

    int[] released = new int[1];
    HandleOwner owner = new HandleOwner();
    owner.setHandle(() -> released[0]++);
    ReleaseStep release = new ReleaseStep(owner);
    release.apply(new LayoutContext(model), info);
    release.apply(new LayoutContext(model), info);
    // Applying the release step twice ran the handle only once.
    assertEquals(1, released[0]);
  }

  @Test
  void constraintsKeepANodeInsideItsCell() {
    graph.setSize(a, 0, 0);
    graph.setCenter(a, 40, 200);
    Node above = graph.createNode();
    graph.setSize(above, 0, 0);
    graph.setCenter(above, 0, 0);
    Node below = graph.createNode();
    graph.setSize(below, 0, 0);
    graph.setCenter(below, 300, 100);
    LayoutGraph model = new LayoutGraph(graph);
    Vertex va = model.vertexOf(a);
    Vertex vAbove = model.vertexOf(above);
    Vertex vBelow = model.vertexOf(below);
    vAbove.size = 10;
    vBelow.size = 10;
    // The constraint sits between row 0, with a bottom margin of 5, and row 2, with a top margin
    // of 5.
    Row rowAbove = new Row(0);
    rowAbove.setBottomMargin(5);
    Row rowBelow = new Row(2);
    rowBelow.setTopMargin(5);
    HorizontalConstraint rows = new HorizontalConstraint(va, 1, rowAbove, rowBelow);
    // Only fixed vertices bound the node; a moving one is kept in the list alone.
    rows.addIncoming(model.vertexOf(b));
    rows.addOutgoing(vBelow);
    // No vertex is fixed yet, so nothing bounds a and it counts as within bounds.
    assertTrue(rows.isWithinBounds());
    vAbove.fixed = true;
    vBelow.fixed = true;
    rows.addIncoming(vAbove);
    rows.addOutgoing(vBelow);
    // b stays in the incoming list even though it is not fixed.
    assertEquals(List.of(model.vertexOf(b), vAbove), rows.getIncoming());
    assertFalse(rows.isWithinBounds());
    rows.setValue(rows.clampedValue());
    // The results fit a band from 15 to 85: above's y of 0 plus its size 10 and margin 5, and
    // below's y of 100 minus 10 and 5. a at 200 clamps to 85 and at 10 to 15.
    assertEquals(85, va.getY());
    va.setY(10);
    assertEquals(15, rows.clampedValue());

    Column left = new Column();
    left.setRightMargin(5);
    // There is no right column, so only the left column's right margin of 5 applies.
    VerticalConstraint columns = new VerticalConstraint(va, 1, left, null);
    columns.addIncoming(vAbove);
    columns.addOutgoing(vBelow);
    va.setX(400);
    // x 400 clamps to 290, that is 300 minus below's size 10 with no margin, and -40 clamps to 15,
    // that is 0 plus 10 plus 5.
    assertEquals(290, columns.clampedValue());
    va.setX(-40);
    assertEquals(15, columns.clampedValue());
  }

  @Test
  void clusterBoundsBoxTheNodesWithTheirCellMargins() {
    graph.setLocation(a, 100, 0);
    graph.setSize(a, 40, 30);
    graph.setLocation(b, 150, 50);
    graph.setSize(b, 50, 10);
    Column column = new Column();
    column.setLeftMargin(10);
    column.setRightMargin(20);
    Row row = new Row(4);
    ClusterBounds bounds = new ClusterBounds(new ClusterLayout(column, row), graph);
    bounds.addNode((Node2) a);
    bounds.addNode((Node2) b);
    assertEquals(2, bounds.getNodeCount());
    assertEquals(4, bounds.getPartitionIndex());
    // The nodes span x 100 to 200 and y 0 to 60. Width 130 is the span of 100 plus the column
    // margins 10 and 20, and the height is the bare span of 60.
    assertEquals(130, bounds.getWidth());
    assertEquals(60, bounds.getHeight());
    assertEquals(155, bounds.getLeft());
    assertEquals(30, bounds.getTop());

    NodeExtent key = new NodeExtent(new PartitionCell(column, row));
    assertEquals(key, new NodeExtent(column, row));
    assertEquals(key.hashCode(), new NodeExtent(column, row).hashCode());
    // A different Row object with the same index 4 gives a different key.
    assertNotEquals(key, new NodeExtent(column, new Row(4)));
    // A null column is allowed and still compares equal.
    assertEquals(new NodeExtent(null, row), new NodeExtent(null, row));
  }

  @Test
  void edgeTasksRemoveAnEdgeAndPutItBackAlongItsReverse() {
    Edge original = graph.createEdge(a, b);
    Edge reverse = graph.createEdge(b, a);
    graph.getPoints(reverse).add(new Point(1, 1));
    graph.getPoints(reverse).add(new Point(2, 2));
    graph.getEdgeLayout(reverse).setSourcePoint(new Point(5, 0));
    EdgeRouter router = new EdgeRouter(new LayoutGraph(graph));
    // Removal takes original out of the graph; retry puts it back with reverse's bends in reverse
    // order and reverse's source point as its target.
    new EdgeRemovalTask(router, original).run();
    assertFalse(graph.containsEdge(original));
    new EdgeRetryTask(router, original).run();
    assertTrue(graph.containsEdge(original));
    assertEquals(List.of(new Point(2, 2), new Point(1, 1)), graph.getPoints(original));
    assertEquals(new Point(5, 0), graph.getEdgeLayout(original).getTargetPoint());

    // No reverse, or one the model does not know: the edge stays out.
    Edge lone = graph.createEdge(a, graph.createNode());
    router = new EdgeRouter(new LayoutGraph(graph));
    // original's reverse is replaced after the router's model was built, so the model does not
    // know the new b->a edge and retry cannot use it.
    graph.removeEdge(reverse);
    graph.createEdge(b, a);
    new EdgeRemovalTask(router, lone).run();
    new EdgeRetryTask(router, lone).run();
    new EdgeRemovalTask(router, original).run();
    new EdgeRetryTask(router, original).run();
    assertFalse(graph.containsEdge(lone));
    assertFalse(graph.containsEdge(original));
  }

  @Test
  void weightLookupReadsVertexWeights() {
    LayoutGraph model = new LayoutGraph(graph);
    model.vertexOf(a).weight = 2.5;
    WeightLookup weights = new WeightLookup(new LayoutWeights(), new GraphInformation(model));
    assertEquals(2.5, weights.weightOf((Node2) a));
    // A node created after the model was built reads as weight 0.
    assertEquals(0, weights.weightOf(graph.createNode()));
    assertTrue(new EdgeEnd(new ClusterOwner(), model.vertexOf(a), EdgeEnd.SOURCE).isSource());
    // Only the SOURCE value marks an end as source; byte 2 does not.
    assertFalse(new EdgeEnd(new ClusterOwner(), model.vertexOf(a), (byte) 2).isSource());
  }
}
