/*
 * Checks ClusterHelper's group and folder hierarchy over an app.table.Graph. It covers making a
 * group, folding a group into a folder with its own inner graph and opening it again, moving nodes
 * between nesting levels, and ParentDelegateNode passing calls on to its current figure. The
 * fixture is the path a→b→x with a and b placed 100 apart, plus a group node drawn by a
 * LockableFigure. When an edge crosses a folder boundary, it is re-hung on the folder node and the
 * helper tracks its real end.
 */
package app.graph.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.table.Graph;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ClusterHelperTest {
  private final Graph graph = new Graph();
  private final ClusterHelper helper = new ClusterHelper(graph);
  private final Node2 a = graph.createNode();
  private final Node2 b = graph.createNode();
  private final Node2 x = graph.createNode();
  private final Edge ab = graph.createEdge(a, b);
  private final Edge bx = graph.createEdge(b, x);
  private final Node2 group = graph.createNode(new LockableFigure());

  /**
   * Collects the nodes into an unordered set, because the order of children is never asserted.
   */
  private static Set<Node2> set(NodeCursor nc) {
    Set<Node2> nodes = new HashSet<>();
    for (; nc.ok(); nc.next()) {
      nodes.add(nc.node());
    }
    return nodes;
  }

  /**
   * The locations are set here because the field initializers must first create a and b. The
   * bounding box asserted later is derived from these positions.
   */
  ClusterHelperTest() {
    graph.setLocation(a, 0, 0);
    graph.setLocation(b, 100, 0);
  }

  @Test
  void groupingFoldingAndOpeningKeepParentsInnerGraphsAndEdgesRight() {
    helper.moveToGroup(new NodeList2(new Object[] {a, b}), group);
    assertTrue(helper.isGroupNode(group));
    assertSame(group, helper.getParentNode(a));
    assertEquals(Set.of(a, b), set(helper.getChildren(group)));
    assertEquals(Set.of(x, group), set(helper.getChildren(null)));
    // the group's bounds view is on: it encloses its children with a margin of 15
    assertEquals(new Rectangle2D.Double(-15, -15, 160, 60), graph.getRealizer(group).getBoundingBox());

    // a is selected before the fold so the test can check that selection carries into the inner
    // graph.
    graph.setSelected(a, true);
    // Folding moves a, b and ab into the inner graph, leaving only x and group in the outer graph.
    // bx's source switches to the folder node.
    helper.detach(group);
    Graph inner = helper.getInnerGraph(group);
    assertTrue(helper.isFolderNode(group));
    assertSame(group, helper.getNodeFor(inner));
    assertSame(inner, a.getGraph());
    assertSame(inner, ab.graph());
    assertSame(group, helper.getParentNode(b));
    assertEquals(2, graph.nodeCount());
    // the edge that left the folder hangs on it, and its real end is remembered
    assertSame(group, bx.source());
    assertTrue(helper.isTracked(bx));
    assertSame(b, helper.sourceOf(bx));
    assertTrue(inner.isSelected(a));
    // b keeps its x-coordinate of 100 inside the inner graph.
    assertEquals(100, inner.getLocation(b).x);

    // Opening the folder returns everything to the outer graph: 4 nodes, 2 edges, bx ending at b
    // again with tracking dropped. a and b are still the group's children.
    helper.openFolder(group);
    assertTrue(helper.isGroupNode(group));
    assertNull(helper.getInnerGraph(group));
    assertSame(graph, a.getGraph());
    assertSame(b, bx.source());
    assertFalse(helper.isTracked(bx));
    assertSame(group, helper.getParentNode(a));
    assertEquals(4, graph.nodeCount());
    assertEquals(2, graph.edgeCount());
  }

  @Test
  void nodesMoveAcrossFolderLevelsAndNeverIntoThemselves() {
    // A folder holding another folder gives two levels of inner graph, and deep is the innermost
    // one.
    Node2 folder = helper.createFolderNode(graph);
    Node2 nested = helper.createFolderNode(helper.getInnerGraph(folder));
    Graph deep = helper.getInnerGraph(nested);

    // b drops two levels at once, so the outer folder becomes its ancestor through nested.
    helper.moveToGroup(new NodeList2(b), nested);
    assertSame(deep, b.getGraph());
    assertTrue(helper.isAncestor(folder, b));
    // both edges at b now hang on the outer folder, where a and x still are
    assertSame(folder, ab.target());
    assertSame(folder, bx.source());

    // Once x joins b in deep, bx lies wholly inside it. It moves there with its real ends and is
    // no longer tracked.
    helper.moveToGroup(new NodeList2(x), nested);
    assertSame(deep, bx.graph());
    assertSame(b, bx.source());
    assertSame(x, bx.target());
    assertFalse(helper.isTracked(bx));

    // Passing null moves b to the top level. ab gets its real ends back, while bx now ends at
    // folder because x is still inside it.
    helper.moveToGroup(new NodeList2(b), null);
    assertSame(graph, b.getGraph());
    assertNull(helper.getParentNode(b));
    assertSame(a, ab.source());
    assertSame(b, ab.target());
    assertSame(folder, bx.target());

    helper.moveToGroup(new NodeList2(new Object[] {a, b}), group);
    // a already lies inside group, so moving group under a would nest group in itself. The call
    // leaves the hierarchy unchanged and a stays a normal node.
    helper.moveToGroup(new NodeList2(group), a);
    assertSame(group, helper.getParentNode(a));
    assertNull(helper.getParentNode(group));
    assertTrue(helper.isNormalNode(a));
  }

  @Test
  void aParentDelegateNodeForwardsToTheBoundsViewOfItsCurrentRealizer() {
    ParentDelegateNode delegate = new ParentDelegateNode();
    // With no current figure set, the delegate reports a width of -1 and ignores setAutoSized.
    assertEquals(-1, delegate.getBounds().getWidth());
    delegate.setAutoSized(true);
    assertFalse(delegate.isAutoSized());

    LockableFigure figure = new LockableFigure();
    // Once a figure is current, the delegate's calls reach it: turning auto-size off deactivates
    // the figure, and the margin read back is the figure's own object.
    delegate.setCurrent(figure);
    delegate.setAutoSized(false);
    delegate.setMargin(new java.awt.Insets(1, 2, 3, 4));
    assertFalse(figure.isActive());
    assertEquals(4, figure.getMargin().right);
    assertSame(figure.getMargin(), delegate.getMargin());
  }
}
