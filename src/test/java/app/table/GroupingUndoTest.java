/*
 * Checks that grouping, folder and deletion actions on a small graph undo and redo exactly, by
 * taking a snapshot of every element before the action, after it, after undo and after redo.
 * state() walks the graph through collect, which also descends into folder contents, and
 * assertUndoRedo compares those snapshots while MoveUndoSupport steps back and forth. The fields
 * build three nodes a, b and c with edges a-b and b-c, the latter bent, and each test adds groups
 * before handing one selected node to an action. Each assertUndoRedo leaves the graph in its
 * redone state, so tests that go on must undo first.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import javax.swing.Action;
import org.junit.jupiter.api.Test;

class GroupingUndoTest {
  private final Graph graph = new Graph();
  private final ActionContext view = new ActionContext(graph);
  private final ClusterHelper helper = new ClusterHelper(graph);
  private final Node2 a = graph.createNode();
  private final Node2 b = graph.createNode();
  private final Node2 c = graph.createNode();
  private final MoveUndoSupport undo = new MoveUndoSupport(graph);

  GroupingUndoTest() {
    graph.createEdge(a, b);
    // The bend makes bend counts part of the snapshot, so an action that rebuilt this edge without
    // its bend would show as a difference.
    graph.getRealizer(graph.createEdge(b, c)).addBend(5, 5);
  }

  /** Each node and edge with its graph, its ends, its parent and its kind. */
  private void collect(Container g, Map<Object, List<Object>> state) {
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      Node2 n = nc.node();
      state.put(n, Arrays.asList(g, helper.getParentNode(n), helper.isGroupNode(n), helper.getInnerGraph(n)));
      // Folder contents sit in an inner graph rather than the top graph, so recursing here is what
      // lets deleting or cutting a folder be checked down to its children.
      if (helper.isFolderNode(n)) {
        collect(helper.getInnerGraph(n), state);
      }
    }
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      state.put(e, Arrays.asList(g, e.source(), e.target(), helper.sourceOf(e), helper.targetOf(e),
          graph.getRealizer(e).bendCount()));
    }
  }

  /**
   * Keys are the node and edge objects themselves, so two snapshots match only when undo brings
   * back elements equal to the old ones, not merely a graph of the same shape.
   */
  private Map<Object, List<Object>> state() {
    Map<Object, List<Object>> state = new HashMap<>();
    collect(graph, state);
    return state;
  }

  /** Runs the action on the selected node; undo gives back the graph before it, redo the graph after. */
  private void assertUndoRedo(Action action, Node2 selected) {
    graph.setSelected(selected, true);
    Map<Object, List<Object>> before = state();
    action.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, null));
    Map<Object, List<Object>> after = state();
    // Guards against a vacuous pass: an action that changed nothing would make the undo check
    // trivially true.
    assertNotEquals(before, after);
    undo.undo();
    assertEquals(before, state());
    undo.redo();
    assertEquals(after, state());
  }

  @Test
  void newGroupAndClosingAGroupAreUndone() {
    // With b already selected, assertUndoRedo adds a, so the new group is formed from both a and
    // b.
    graph.setSelected(b, true);
    assertUndoRedo(new NewGroupAction(), a);
    Node2 group = helper.createGroupNode(graph);
    helper.moveToGroup(new NodeList2(c), group);
    assertUndoRedo(new RerouteAction(view), group);
  }

  @Test
  void takingANodeOutOfItsGroupsIsUndone() {
    Node2 outer = helper.createGroupNode(graph);
    Node2 inner = helper.createGroupNode(graph);
    helper.moveToGroup(new NodeList2(inner), outer);
    helper.moveToGroup(new NodeList2(a), inner);
    assertUndoRedo(new RemoveEdgesAction(view), a);
    // This second action starts from the redone state of the first, so its undo is checked on top
    // of an earlier redo.
    assertUndoRedo(new RemoveNodesAction(view), a);
  }

  @Test
  void deletingAGroupIsUndone() {
    Node2 group = helper.createGroupNode(graph);
    helper.moveToGroup(new NodeList2(new Object[] {a, b}), group);
    graph.createEdge(group, c);
    assertUndoRedo(new SelectionAction2(view), group);
  }

  @Test
  void deletingAndCuttingAFolderWithContentIsUndone() {
    Node2 folder = helper.createGroupNode(graph);
    helper.moveToGroup(new NodeList2(new Object[] {a, b}), folder);
    helper.createFolder(folder);
    assertUndoRedo(new SelectionAction2(view), folder);
    // The graph is in the redone state here; this undo brings the folder and its content back, so
    // the cut starts from the same graph.
    undo.undo();
    assertUndoRedo(new CutController(graph).createCutAction(), folder);
    undo.undo();
    helper.openFolder(folder);
    // Opening the folder after undoing the cut must give exactly a and b again, compared as sets
    // so order does not matter.
    assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(new NodeList2(helper.getChildren(folder))));
  }
}
