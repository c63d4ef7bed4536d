/*
 * Runs the editor's actions against a Graph and its ActionContext view and checks the results.
 * Covered are cut with clipboard and undo, grouping, taking nodes out of groups, closing and
 * opening a folder, select all, delete with undo, and bounds snapshots. It also covers code
 * actions that forward to their owner and commands that carry an edge change into a derived graph.
 * event() always names the test's view as the source, and the code actions pass that view on as
 * their target.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import app.graph.tree.LockableFigure;
import app.layout.tree.NodeLayoutImpl;
import app.layout.tree.SideNode;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EditorActionsTest {
  private final Graph graph = new Graph();
  private final ActionContext view = new ActionContext(graph);

  private ActionEvent event() {
    return new ActionEvent(view, ActionEvent.ACTION_PERFORMED, null);
  }

  private Node2 node(double x, double y) {
    Node2 node = graph.createNode();
    graph.setLocation(node, x, y);
    return node;
  }

  /**
   * Nodes, edges, bends and labels all go through graph.setSelected.
   */
  private void select(Object... elements) {
    for (Object element : elements) {
      graph.setSelected(element, true);
    }
  }

  /**
   * Every new node gets a Connector holding two realizers. The folder tests expect index 0 to show
   * while a group is open and index 1 once it is closed.
   */
  private void useTwoStateRealizers() {
    Connector twoState = new Connector();
    twoState.addRealizer(new GeneralNodeRealizer());
    twoState.addRealizer(new GeneralNodeRealizer());
    graph.setDefaultNodeRealizer(twoState);
  }

  @Test
  void cutCopiesTheSelectedNodesRemovesThemAndUndoBringsThemBack() {
    Node2 a = node(0, 0);
    Node2 b = node(50, 0);
    graph.createEdge(a, b);
    // The nodes form a row joined a to b and b to c. Cutting a and b removes both edges, but only
    // the edge from a to b has both ends in the clipboard.
    graph.createEdge(b, node(100, 0));
    // The undo support is made before the cut, and undo then restores all three nodes and both
    // edges.
    MoveUndoSupport undo = new MoveUndoSupport(graph);
    CutController controller = new CutController(graph);
    CutAction cut = new CutAction(controller);
    // Cut is enabled only while something is selected, and it goes off again once the cut has
    // emptied the selection.
    assertFalse(cut.isEnabled());
    select(a, b);
    assertTrue(cut.isEnabled());

    cut.actionPerformed(event());
    assertEquals(1, graph.nodeCount());
    assertEquals(0, graph.edgeCount());
    assertEquals(2, controller.getClipboard().nodeCount());
    assertEquals(1, controller.getClipboard().edgeCount());
    assertFalse(cut.isEnabled());

    undo.undo();
    assertEquals(3, graph.nodeCount());
    assertEquals(2, graph.edgeCount());
    assertTrue(cut.isEnabled());
  }

  @Test
  void newGroupPutsTheSelectedNodesIntoAFolderWithGroupAndFolderLabels() {
    ClusterHelper helper = new ClusterHelper(graph);
    Node2 a = node(0, 0);
    Node2 b = node(100, 50);
    node(200, 200);
    select(a, b);
    // Set after the nodes exist, so the folder node the action creates is the one that gets the
    // two-state realizer.
    useTwoStateRealizers();

    new NewGroupAction().actionPerformed(event());
    Node2 folder = helper.getParentNode(a);
    assertTrue(helper.isFolderNode(folder));
    assertSame(folder, helper.getParentNode(b));
    Connector realizer = (Connector) graph.getRealizer(folder);
    assertEquals("Group", realizer.getRealizer(0).getLabelText());
    assertEquals("Folder", realizer.getRealizer(1).getLabelText());
  }

  @Test
  void removeActionsTakeTheSelectedNodeOutOfItsGroupsOneLevelOrAll() {
    ClusterHelper helper = new ClusterHelper(graph);
    Node2 outer = helper.createGroupNode(graph);
    Node2 inner = helper.createGroupNode(graph);
    Node2 n = node(0, 0);
    helper.moveToGroup(new NodeList2(inner), outer);
    helper.moveToGroup(new NodeList2(n), inner);
    graph.setSelected(n, true);

    // RemoveEdgesAction moves n up one level, from inner to outer. n is then put back so that
    // RemoveNodesAction can show it leaves every group at once and stays selected.
    new RemoveEdgesAction(view).actionPerformed(event());
    assertSame(outer, helper.getParentNode(n));
    helper.moveToGroup(new NodeList2(n), inner);
    new RemoveNodesAction(view).actionPerformed(event());
    assertNull(helper.getParentNode(n));
    assertTrue(graph.isSelected(n));
  }

  @Test
  void closingASelectedGroupMakesAFolderAndOpeningItShiftsItsContentAlong() {
    ClusterHelper helper = new ClusterHelper(graph);
    useTwoStateRealizers();
    Node2 group = helper.createGroupNode(graph);
    Node2 n = node(100, 50);
    helper.moveToGroup(new NodeList2(n), group);
    graph.setSelected(group, true);

    // RerouteAction closes the selected group into a folder. n moves into the folder's inner
    // graph, and the Connector shows its second realizer.
    new RerouteAction(view).actionPerformed(event());
    assertTrue(helper.isFolderNode(group));
    assertSame(helper.getInnerGraph(group), n.getGraph());
    Connector realizer = (Connector) graph.getRealizer(group);
    assertSame(realizer.getRealizer(1), realizer.getRealizer());

    // After the folder moves to (300, 300) and is opened again, n, which began at (100, 50), comes
    // out 300 further along each axis at (400, 350).
    graph.setLocation(group, 300, 300);
    new MoveSelectionAction(view).actionPerformed(event());
    assertTrue(helper.isGroupNode(group));
    assertSame(graph, n.getGraph());
    assertEquals(new Point(300, 300), graph.getLocation(group));
    assertEquals(new Point(400, 350), graph.getLocation(n));
  }

  @Test
  void selectAllSelectsEveryNodeAndBendWhenANodeIsSelected() {
    Node2 a = node(0, 0);
    Node2 b = node(100, 0);
    Edge edge = graph.createEdge(a, b);
    Handle bend = graph.getRealizer(edge).addBend(50, 50);
    graph.setSelected(a, true);
    new SelectionAction(view).actionPerformed(event());
    assertTrue(graph.isSelected(b));
    assertTrue(bend.isSelected());
    assertFalse(graph.isSelected(edge));
  }

  @Test
  void selectAllSelectsEveryTableColumnWhenOneIsSelected() {
    Node2 table = graph.createNode();
    NodeLayoutImpl tableRealizer = new NodeLayoutImpl();
    graph.setRealizer(table, tableRealizer);
    SideNode first = new SideNode(50);
    SideNode second = new SideNode(50);
    tableRealizer.getTree().add(first);
    tableRealizer.getTree().add(second);
    first.setSelected(true);
    SelectionAction select = new SelectionAction(view);
    // The allowed mask is widened with FLAG_EDGE_LABELS before the action runs. With one column
    // selected, the action then selects the table's other column too.
    select.setAllowedMask(select.getAllowedMask() | SelectionAction.FLAG_EDGE_LABELS);
    select.actionPerformed(event());
    assertTrue(second.isSelected());
  }

  @Test
  void deleteRemovesEachSelectedKindAndUndoBringsTheGraphBack() {
    Node2 a = node(0, 0);
    Node2 b = node(100, 0);
    Node2 c = node(200, 0);
    graph.createEdge(a, b);
    Edge ac = graph.createEdge(a, c);
    Handle bend = graph.getRealizer(ac).addBend(50, 50);
    NodeLabel label = new NodeLabel("x");
    graph.getRealizer(c).addLabel(label);
    Node2 table = graph.createNode();
    NodeLayoutImpl tableRealizer = new NodeLayoutImpl();
    graph.setRealizer(table, tableRealizer);
    SideNode gone = new SideNode(50);
    tableRealizer.getTree().add(gone);
    MoveUndoSupport undo = new MoveUndoSupport(graph);
    // One element of each kind is selected: a node, a bend, a node label and, through its own
    // flag, a table column.
    select(b, bend, label);
    gone.setSelected(true);

    SelectionAction2 delete = new SelectionAction2(view);
    delete.setFlags(SelectionAction2.SELECT_ALL);
    // b goes together with its edge to a, and the bend and the label go from their realizers. The
    // table is left with a sideCount of 1.
    delete.actionPerformed(event());
    assertFalse(graph.contains(b));
    assertEquals(1, graph.edgeCount());
    assertEquals(0, graph.getRealizer(ac).bendCount());
    assertEquals(0, graph.getRealizer(c).labelCount());
    assertEquals(1, tableRealizer.getTree().sideCount());

    // A single undo restores everything: a, b, c and the table make 4 nodes, and both edges come
    // back with the bend and the label text.
    undo.undo();
    assertEquals(4, graph.nodeCount());
    assertEquals(2, graph.edgeCount());
    assertEquals(1, graph.getRealizer(ac).bendCount());
    assertEquals("x", graph.getRealizer(c).getLabelText());
  }

  @Test
  void boundsSnapshotTurnsTheShrinkOfAGroupIntoMarginsAndSelectsThePath() {
    ClusterHelper helper = new ClusterHelper(graph);
    Node2 group = helper.createGroupNode(graph);
    LockableFigure toggle = new LockableFigure();
    graph.setRealizer(group, toggle);
    Node2 n = node(0, 0);
    helper.moveToGroup(new NodeList2(n), group);
    BoundsSnapshot snapshot = new BoundsSnapshot();
    snapshot.saveBounds(graph, n);

    // n starts at (0, 0). After this move and resize, restoreBounds gives the group a top margin
    // of 20 and a left margin of 10, the same as n's shift down and right.
    graph.setLocation(n, 10, 20);
    graph.setSize(n, 20, 10);
    snapshot.restoreBounds(graph);
    assertEquals(20, toggle.getMargin().top);
    assertEquals(10, toggle.getMargin().left);
    snapshot.selectPath(graph, n);
    assertTrue(graph.isSelected(n) && graph.isSelected(group));
  }

  @Test
  void codeActionsHandTheirCodeAndTheEventsViewToTheirOwner() {
    List<Object> calls = new ArrayList<>();
    // The anonymous owner overrides perform to record each code and target instead of acting on
    // them.
    Labels owner = new Labels(null) {
      protected void perform(byte code, ActionContext target) {
        calls.add(code);
        calls.add(target);
      }
    };
    new DelegatingAction(owner, "a").actionPerformed(event());
    new CommandAction(owner, "b").actionPerformed(event());
    new ToolAction(owner, "c").actionPerformed(event());
    // Each action passes its own byte, here 0, 1 and 3, together with the view the event came
    // from.
    assertEquals(List.of((byte) 0, view, (byte) 1, view, (byte) 3, view), calls);
  }

  @Test
  void mergeAndLinkCommandsKeepTheDerivedEdgesOfADerivedGraph() {
    Node2 a = node(0, 0);
    Node2 b = node(50, 0);
    Edge ab = graph.createEdge(a, b);
    Document2 document = new Document2();
    Graph derived = new Graph();
    // nodeFor maps a node of graph to its partner in derived, and asking again returns the same
    // node, which the asserts below rely on.
    Document2.nodeFor(document, graph, a, derived);
    Document2.nodeFor(document, graph, b, derived);

    // createChange copies ab into derived, between the partners of a and b.
    Change next = new MergeCommand(document, graph, ab).createChange(derived);
    assertEquals(1, derived.edgeCount());
    Edge copy = derived.edges().edge();
    assertSame(Document2.nodeFor(document, graph, a, derived), copy.source());
    // the change made records the derived edge, to be merged one level further
    Graph third = new Graph();
    Document2.nodeFor(document, derived, copy.source(), third);
    Document2.nodeFor(document, derived, copy.target(), third);
    next.applyChange(third);
    assertEquals(1, third.edgeCount());

    // After ab is reversed in graph, LinkCommand turns the derived copy round as well, so its
    // source becomes b's partner.
    graph.reverseEdge(ab);
    new LinkCommand(document, graph, ab).applyChange(derived);
    assertSame(Document2.nodeFor(document, graph, b, derived), copy.source());
  }
}
