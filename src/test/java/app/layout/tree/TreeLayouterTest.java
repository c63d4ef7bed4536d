/*
 * Tests how TreeLayouter turns table nodes into a grid and back. Each table node holds a
 * NodeLayoutImpl whose TreeNode lists nested columns (SideNode) and rows (TopNode). applyLayout
 * stores a Grid under Grid.GRID_KEY and a NodeSelection mapping each node to a GridSpan under
 * Grid.NODE_SELECTION_KEY. reset writes the grid's track sizes back into the tree, removes both
 * properties and sets the layout deferred again. table() builds one fixed geometry, and the
 * expected starts and sizes below are derived from it.
 */
package app.layout.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.graph.Node2;
import app.graph.NodeList2;
import app.graph.NodeSelection;
import app.graph.tree.ClusterHelper;
import app.layout.grid.Grid;
import app.layout.grid.GridSpan;
import app.layout.grid.PartitionCell;
import app.table.Graph;
import java.util.List;
import org.junit.jupiter.api.Test;

class TreeLayouterTest {
  private final Graph graph = new Graph();
  private final ClusterHelper helper = new ClusterHelper(graph);

  /**
   * A table at (x, 0) with a row header 30 wide: column A (100 wide, header 20) and column B
   * (header 20) holding B1 (50) and B2 (70), each with a header 15; rows R1 (40) and R2 (60). Its
   * rows begin 35 below its top.
   */
  private NodeLayoutImpl table(double x) {
    NodeLayoutImpl nl = new NodeLayoutImpl();
    // sideAt(0) and topAt(0) already exist in a new tree, so only B and R2 are added.
    TreeNode t = nl.getTree();
    SideNode a = t.sideAt(0);
    a.setSize(100);
    a.setMargins(new Bounds(20, 0, 0, 0));
    // B starts at 120, the sum of its leaves' widths, 50 + 70.
    SideNode b = new SideNode(120);
    b.setMargins(new Bounds(20, 0, 0, 0));
    for (double w : new double[] {50, 70}) {
      SideNode leaf = new SideNode(w);
      leaf.setMargins(new Bounds(15, 0, 0, 0));
      b.add(leaf);
    }
    t.add(b);
    t.topAt(0).setSize(40);
    t.add(new TopNode(60));
    for (TopNode r : t.topNodes()) {
      // Each row gets a margin of 30, which becomes the row-header column of the grid.
      r.setMargins(new Bounds(0, 30, 0, 0));
    }
    // The width is 30 + 100 + 50 + 70 = 250. The height is 35 + 40 + 60 = 135, where 35 is B's
    // header of 20 plus its leaves' header of 15.
    nl.setFrame(x, 0, 250, 135);
    return nl;
  }

  private Node2 tableNode(NodeLayoutImpl nl, Node2... children) {
    Node2 n = graph.createNode(nl);
    helper.moveToGroup(new NodeList2(children), n);
    // Sets the frame again after the children are moved in, so the table keeps the 250 by 135 box
    // that the expected grid numbers rely on.
    nl.setFrame(nl.getX(), 0, 250, 135);
    return n;
  }

  private Node2 nodeAt(double cx, double cy) {
    Node2 n = graph.createNode();
    // Shifts by 15 on both axes, so callers pass the point the tests treat as the node's centre.
    graph.setLocation(n, cx - 15, cy - 15);
    return n;
  }

  private static Grid grid(Graph graph) {
    return (Grid) graph.getProperty(Grid.GRID_KEY).get(null);
  }

  private static void assertCell(GridSpan span, int row, int column, Grid grid) {
    List<PartitionCell> cells = span.getCells();
    // The span must hold exactly one cell, and its row and column are compared by identity with
    // the grid's tracks.
    assertEquals(1, cells.size());
    assertSame(grid.getRow(row), cells.get(0).getRow());
    assertSame(grid.getColumn(column), cells.get(0).getColumn());
  }

  @Test
  void theGridFollowsTheTableAndResetWritesTheTrackSizesBack() {
    NodeLayoutImpl nl = table(0);
    nl.setDeferred(true);
    Node2 inA = nodeAt(80, 50);
    Node2 inB1 = nodeAt(150, 50);
    Node2 inB2 = nodeAt(200, 100);
    Node2 t = tableNode(nl, inA, inB1, inB2);
    TreeLayouter layouter = new TreeLayouter();
    layouter.setAlignTop(false);

    layouter.applyLayout(graph);
    // applyLayout clears the deferred flag; reset sets it again further down.
    assertFalse(nl.isDeferred());
    Grid grid = grid(graph);
    // rows: the column headers (35), R1, R2 and a trailing row; columns: the row headers (30),
    // A, B1, B2 and a trailing column
    double[] rowMin = {35, 40, 60, 0};
    double[] rowStart = {0, 35, 75, 135};
    for (int i = 0; i < 4; i++) {
      assertEquals(rowMin[i], grid.getRow(i).getMinSize());
      assertEquals(rowStart[i], grid.getRow(i).getStart());
    }
    assertEquals(4, grid.getRowCount());
    double[] columnMin = {30, 100, 50, 70, 0};
    double[] columnStart = {0, 30, 130, 180, 250};
    for (int i = 0; i < 5; i++) {
      assertEquals(columnMin[i], grid.getColumn(i).getMinSize());
      assertEquals(columnStart[i], grid.getColumn(i).getStart());
    }
    assertEquals(5, grid.getColumnCount());
    NodeSelection cells = (NodeSelection) graph.getProperty(Grid.NODE_SELECTION_KEY);
    // (80, 50) falls in column A (30..130) and in row R1 (35..75); (150, 50) falls in B1
    // (130..180); (200, 100) falls in B2 (180..250) and in R2 (75..135).
    assertCell((GridSpan) cells.get(inA), 1, 1, grid);
    assertCell((GridSpan) cells.get(inB1), 1, 2, grid);
    assertCell((GridSpan) cells.get(inB2), 2, 3, grid);
    // The table node itself spans all 4 × 5 = 20 cells.
    assertEquals(20, ((GridSpan) cells.get(t)).getCells().size());

    grid.getRow(1).setMinSize(55);
    grid.getColumn(2).setMinSize(65);
    layouter.reset(graph);
    TreeNode tree = nl.getTree();
    assertEquals(55, tree.topAt(0).getSize());
    assertEquals(60, tree.topAt(1).getSize());
    assertEquals(100, tree.sideAt(0).getSize());
    // The grid sizes changed before reset, R1 to 55 and B1 to 65, are the sizes the tree gets
    // back.
    assertEquals(65, tree.sideAt(1).childAt(0).getSize());
    // a parent column is as wide as its columns together
    assertEquals(135, tree.sideAt(1).getSize());
    assertTrue(nl.isDeferred());
    assertNull(graph.getProperty(Grid.GRID_KEY));
    assertNull(graph.getProperty(Grid.NODE_SELECTION_KEY));
  }

  @Test
  void sortedTablesSitSideBySideWithAGapColumnBetweenThem() {
    // the table on the right is made first; sorting puts the left one first in the grid
    Node2 right = nodeAt(400, 50);
    // The node's centre (400, 50) falls in column A of the table placed at x = 300.
    tableNode(table(300), right);
    Node2 left = nodeAt(80, 100);
    tableNode(table(0), left);
    TreeLayouter layouter = new TreeLayouter();
    layouter.setSorted(true);

    layouter.applyLayout(graph);
    Grid grid = grid(graph);
    // five columns for each table and one gap column between them; the rows are shared
    assertEquals(11, grid.getColumnCount());
    assertEquals(4, grid.getRowCount());
    NodeSelection cells = (NodeSelection) graph.getProperty(Grid.NODE_SELECTION_KEY);
    assertCell((GridSpan) cells.get(left), 2, 1, grid);
    // The right table's columns start at index 6, after 5 of the left table and the gap, so its
    // column A is index 7.
    assertCell((GridSpan) cells.get(right), 1, 7, grid);
    // the gap column is at least the gap wide and fills the room between the tables
    assertEquals(30, grid.getColumn(5).getMinSize());
    assertEquals(250, grid.getColumn(5).getStart());
    // The gap fills the 50 from the left table's right edge at 250 to the right table at 300.
    assertEquals(50, grid.getColumn(5).getSize());
  }

  @Test
  void flippedTablesStackAndCompactingRowsStartFromTheirLeastSize() {
    NodeLayoutImpl nl = table(0);
    TreeNode tree = nl.getTree();
    // Least sizes are given to R1, R2 and B1 only, so A, B2 and the header tracks keep none.
    tree.topAt(0).setMinSize(25);
    tree.topAt(1).setMinSize(45);
    tree.sideAt(1).childAt(0).setMinSize(50);
    Node2 inB2 = nodeAt(200, 100);
    tableNode(nl, inB2);
    TreeLayouter layouter = new TreeLayouter();
    layouter.setFlipped(true);

    layouter.applyLayout(graph);
    Grid grid = grid(graph);
    // rows: the column headers, R1, R2 and a trailing row; columns: the row headers, A, B1, B2
    // and a trailing one
    assertEquals(4, grid.getRowCount());
    assertEquals(5, grid.getColumnCount());
    // The grid rows take the rows' least sizes, 25 and 45, and not their current sizes of 40 and
    // 60.
    assertEquals(25, grid.getRow(1).getMinSize());
    assertEquals(45, grid.getRow(2).getMinSize());
    NodeSelection cells = (NodeSelection) graph.getProperty(Grid.NODE_SELECTION_KEY);
    assertCell((GridSpan) cells.get(inB2), 2, 3, grid);

    grid.getColumn(3).setMinSize(90);
    layouter.reset(graph);
    assertEquals(90, tree.sideAt(1).childAt(1).getSize());
    // B becomes 50 + 90 = 140, with B1 compacted to its least size of 50.
    assertEquals(140, tree.sideAt(1).getSize());
    assertEquals(25, tree.topAt(0).getSize());
    // column A has no least size: compacting leaves nothing of it
    assertEquals(0, tree.sideAt(0).getSize());
  }

  @Test
  void nodesOutsideTheTablesShareOneCellBelowThem() {
    NodeLayoutImpl nl = table(0);
    tableNode(nl, nodeAt(80, 50));
    Node2 outside = nodeAt(400, 400);
    Node2 outside2 = nodeAt(500, 0);
    TreeLayouter layouter = new TreeLayouter();
    layouter.setAlignTop(false);

    layouter.applyLayout(graph);
    Grid grid = grid(graph);
    NodeSelection cells = (NodeSelection) graph.getProperty(Grid.NODE_SELECTION_KEY);
    // Both outside nodes go to the trailing row 3 and to column 1.
    assertCell((GridSpan) cells.get(outside), 3, 1, grid);
    // Nodes outside every table share one span object, not just an equal one.
    assertSame(cells.get(outside), cells.get(outside2));
    // 30 is the trailing row's least size with the outside nodes in it.
    assertEquals(30, grid.getLastRow().getMinSize());

    // the last row holds them, not the table: it takes nothing off the table's last row
    layouter.reset(graph);
    assertEquals(40, nl.getTree().topAt(0).getSize());
    assertEquals(60, nl.getTree().topAt(1).getSize());
  }

  @Test
  void deletingAColumnLeavesTheColumnsNestedInItInItsPlace() {
    NodeLayoutImpl nl = table(0);
    TreeNode tree = nl.getTree();
    SideNode b = tree.sideAt(1);
    SideNode b1 = b.childAt(0);
    SideNode b2 = b.childAt(1);

    // apply on a column removes it from the tree and lifts its child columns into its place.
    b.apply();
    assertEquals(List.of(tree.sideAt(0), b1, b2), tree.sideNodes());
    // A removed column is no longer found, while its lifted child is found as itself.
    assertNull(SideRenderer.findSide(nl, b));
    assertSame(b1, SideRenderer.findSide(nl, b1));
    b1.apply();
    assertEquals(List.of(tree.sideAt(0), b2), tree.sideNodes());
    TopNode r2 = tree.topAt(1);
    // Removing columns leaves the rows as they were.
    assertSame(r2, TopRenderer.findTop(nl, r2));
  }
}
