/*
 * Checks the Swing side of the cluster hierarchy. TableSource builds a JTree whose model has the
 * graph as its root and every node under its parent group or folder node. The model keeps up with
 * grouping, folding, node creation and removal in inner graphs, and moves across nested folders.
 * The tree also shares one selection with the graph. Its TransferHandler turns dropped tree paths
 * into moves into whatever group or folder the selection points at. At the end, the folder icon is
 * painted into an image and Fraction's clamping is checked.
 */
package app.graph.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeList2;
import app.table.Graph;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.HashSet;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

class GroupTreeTest {
  private final Graph graph = new Graph();
  private final ClusterHelper helper = new ClusterHelper(graph);
  private final Node2 a = graph.createNode();
  private final Node2 b = graph.createNode();
  private final Node2 x = graph.createNode();
  private final Edge bx = graph.createEdge(b, x);
  private final Node2 group = graph.createNode();

  /**
   * Gathers a parent's children and checks that getIndexOfChild gives back each child's index, so
   * the model's two lookups agree.
   */
  private static Set<Object> children(TreeModel model, Object parent) {
    Set<Object> found = new HashSet<>();
    for (int i = 0; i < model.getChildCount(parent); i++) {
      found.add(model.getChild(parent, i));
      assertEquals(i, model.getIndexOfChild(parent, model.getChild(parent, i)));
    }
    return found;
  }

  @Test
  void theTreeFollowsGroupingFoldingAndRemoval() {
    List<Byte> events = new ArrayList<>();
    // Records the type of every TreeEvent the helper sends, so the test can check their order
    // after grouping.
    helper.addHandler(new GraphHandler() {
      public boolean isEnabled() {
        return true;
      }

      public void setEnabled(boolean enabled) {
      }

      public void handleEvent(TreeEvent e) {
        events.add(e.getType());
      }
    });
    TableSource source = new TableSource(helper, true);
    TreeModel model = source.createTree().getModel();
    // Before any grouping, all four nodes sit directly under the graph root.
    assertEquals(Set.of(a, b, x, group), children(model, graph));

    helper.moveToGroup(new NodeList2(new Object[] {a, b}), group);
    assertEquals(Set.of(x, group), children(model, graph));
    assertEquals(Set.of(a, b), children(model, group));
    // group now has children, so it is not a leaf, while a has none and is one.
    assertFalse(model.isLeaf(group));
    assertTrue(model.isLeaf(a));
    assertEquals(new TreePath(new Object[] {graph, group, a}), source.getPath(a));
    // the group node was normal before (6), is a group after (4), and its new children moved (3)
    assertEquals(List.of((byte) 6, (byte) 4, (byte) 3), events);

    // closing the group keeps its children under it; a node made in its inner graph joins them
    helper.detach(group);
    Graph inner = helper.getInnerGraph(group);
    // A node created directly in the folder's inner graph appears under the folder without any
    // explicit move.
    Node2 c = inner.createNode();
    assertEquals(Set.of(a, b, c), children(model, group));

    // b leaves the folder: the edge that hung on the folder for it goes too
    assertSame(group, bx.source());
    // Removing b from the inner graph also removes bx, which was hanging on the folder for it.
    // That leaves no edges in the outer graph.
    inner.removeNode(b);
    assertEquals(0, graph.edgeCount());
    assertEquals(Set.of(a, c), children(model, group));

    // a folder takes its content and inner graph along when it is removed
    graph.removeNode(group);
    // Only x remains at the top. a has left every graph and the folder's inner graph is gone.
    assertEquals(Set.of(x), children(model, graph));
    assertNull(helper.getInnerGraph(group));
    assertNull(a.getGraph());
    assertTrue(helper.getFolderNodes(graph, true).isEmpty());
  }

  @Test
  void removingAGroupHandsItsChildrenToItsParent() {
    // This builds outer → group → {a, b}. Removing group must move a and b up to outer, both in
    // the helper and in the tree paths.
    Node2 outer = helper.createGroupNode(graph);
    helper.moveToGroup(new NodeList2(group), outer);
    helper.moveToGroup(new NodeList2(new Object[] {a, b}), group);
    TableSource source = new TableSource(helper, true);
    TreeModel model = source.createTree().getModel();

    graph.removeNode(group);
    assertSame(outer, helper.getParentNode(a));
    assertEquals(Set.of(a, b), children(model, outer));
    assertEquals(new TreePath(new Object[] {graph, outer, b}), source.getPath(b));
  }

  @Test
  void nodesMovedIntoAndOutOfNestedFoldersFollowInTheTree() {
    Node2 folder = helper.createFolderNode(graph);
    Node2 nested = helper.createFolderNode(helper.getInnerGraph(folder));
    TreeModel model = new TableSource(helper, true).createTree().getModel();

    // x drops two levels. The tree shows it under nested, and nested under folder.
    helper.moveToGroup(new NodeList2(x), nested);
    assertEquals(Set.of(x), children(model, nested));
    assertEquals(Set.of(nested), children(model, folder));

    // Moving x to null takes it out of both folders and puts it at the top, next to the other
    // top-level nodes.
    helper.moveToGroup(new NodeList2(x), null);
    assertEquals(Set.of(), children(model, nested));
    assertEquals(Set.of(a, b, x, group, folder), children(model, graph));
  }

  @Test
  void theTreeAndTheGraphShareOneSelection() {
    helper.moveToGroup(new NodeList2(a), group);
    // x is selected in the graph before the tree exists, so the tree must pick up the existing
    // selection when it is built.
    graph.setSelected(x, true);
    TableSource source = new TableSource(helper, false);
    JTree tree = source.createTree();
    // the graph's selection is there from the start
    assertTrue(tree.isPathSelected(source.getPath(x)));

    // a single selection tree: selecting a node in the tree deselects the rest of its graph
    tree.setSelectionPath(source.getPath(a));
    assertTrue(graph.isSelected(a));
    assertFalse(graph.isSelected(x));

    // Clearing the tree selection clears the graph selection too. The later steps check the other
    // direction, graph to tree, both for selecting and deselecting.
    tree.clearSelection();
    assertFalse(graph.isSelected(a));

    graph.setSelected(b, true);
    assertTrue(tree.isPathSelected(source.getPath(b)));
    graph.setSelected(b, false);
    assertFalse(tree.isPathSelected(source.getPath(b)));
  }

  @Test
  void draggedPathsMoveIntoTheGroupOrFolderAtTheSelectionOrToTheTop() {
    TableSource source = new TableSource(helper, true);
    JTree tree = source.createTree();
    TransferHandler handler = tree.getTransferHandler();
    // x is already in group, so after the drop the group should hold all three.
    helper.moveToGroup(new NodeList2(x), group);

    // The selected path is the drop target: the selected group receives the dragged a and b.
    tree.setSelectionPath(source.getPath(group));
    PathTransferable paths = new PathTransferable(new TreePath[] {source.getPath(a), source.getPath(b)});
    assertTrue(handler.importData(tree, paths));
    assertSame(group, helper.getParentNode(a));
    assertSame(group, helper.getParentNode(b));
    assertEquals(Set.of(a, b, x), children(tree.getModel(), group));

    // a plain node in a group stands for its group; one at top level for the top level
    Node2 folder = helper.createFolderNode(graph);
    Node2 inFolder = helper.getInnerGraph(folder).createNode();
    // inFolder is a plain node inside the folder, so the drop goes into the folder's inner graph.
    tree.setSelectionPath(source.getPath(inFolder));
    assertTrue(handler.importData(tree, new PathTransferable(new TreePath[] {source.getPath(a)})));
    assertSame(helper.getInnerGraph(folder), a.getGraph());
    // A new top-level plain node is selected, so a returns to the top level with no parent.
    tree.setSelectionPath(source.getPath(graph.createNode()));
    assertTrue(handler.importData(tree, new PathTransferable(new TreePath[] {source.getPath(a)})));
    assertNull(helper.getParentNode(a));
    assertSame(graph, a.getGraph());

    // only the path flavor is taken, and nodes are moved, never copied
    assertFalse(handler.importData(tree, new StringSelection("a")));
    // An empty flavor array is refused.
    assertFalse(handler.canImport(tree, new DataFlavor[0]));
    assertEquals(TransferHandler.MOVE, handler.getSourceActions(tree));
  }

  @Test
  void theFolderIconIsAPlusInAWhiteBoxAndFractionsAreClamped() {
    BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.red);
    // The icon is painted at the origin of a 16x16 image. Afterwards the graphics colour is still
    // red, so the icon restores the colour it changed. The test samples one pixel each on the
    // plus, inside the box and on the border.
    new PlusMinusIcon().paintIcon(null, g, 0, 0);
    assertEquals(Color.red, g.getColor());
    assertEquals(Color.black.getRGB(), image.getRGB(8, 6));
    assertEquals(Color.white.getRGB(), image.getRGB(4, 4));
    assertEquals(Color.black.getRGB(), image.getRGB(1, 15));

    Fraction f = new Fraction();
    // Values outside 0 to 1 are clamped: 1.5 becomes 1 and -0.2 becomes 0, while 0.25 is kept as
    // given.
    f.setFraction(1.5f);
    assertEquals(1f, f.getFraction());
    f.setFraction(-0.2f);
    assertEquals(0f, f.getFraction());
    f.setFraction(0.25f);
    assertEquals(0.25f, f.getFraction());
  }
}
