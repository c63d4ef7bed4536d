/*
 * Checks the core Container graph on a three-node cycle a→b→c→a that JUnit builds fresh for each
 * test method. The tests cover hiding and restoring through GraphHider and GraphTransaction, edge
 * reversal, removing nodes during a walk, adjacency queries, NodeList2 cells and cursors, default
 * values in maps, and the order of listener events. Many expected lists depend on the creation
 * order of the fixture: nodes a, b, c and edges ab, bc, ca.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.util.GraphHider;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ContainerTest {
  private final Container graph = new Container();
  private final Node2 a = graph.createNode();
  private final Node2 b = graph.createNode();
  private final Node2 c = graph.createNode();
  private final Edge ab = graph.createEdge(a, b);
  private final Edge bc = graph.createEdge(b, c);
  private final Edge ca = graph.createEdge(c, a);

  /**
   * Drains the cursor from its current position into a list, so the list keeps the cursor's order.
   * The cursor is left past its end.
   */
  private static List<Object> walk(ElementIterator cursor) {
    List<Object> items = new ArrayList<>();
    for (; cursor.ok(); cursor.next()) {
      items.add(cursor.current());
    }
    return items;
  }

  @Test
  void hidingANodeTakesItsEdgesAndRestoringBringsAllBack() {
    GraphHider hider = new GraphHider(graph);
    // Hiding a takes ab and ca with it, so only bc is left. b loses its only incoming edge, and
    // b's index drops from 1 to 0, which shows the remaining nodes are renumbered.
    hider.hide(a);
    assertEquals(2, graph.nodeCount());
    assertEquals(List.of(bc), walk(graph.edges()));
    assertNull(ab.graph());
    assertEquals(0, b.inDegree());
    assertEquals(0, b.index());

    // After the restore a has index 2, not its old 0: the restored node ends up last among the
    // three.
    hider.unhideAll();
    assertEquals(3, graph.nodeCount());
    assertEquals(3, graph.edgeCount());
    assertSame(graph, ab.graph());
    assertEquals(1, a.outDegree());
    assertEquals(1, a.inDegree());
    assertEquals(2, a.index());
  }

  @Test
  void aShownEdgeIsNoLongerRestoredAndRestoreEdgesSkipsHiddenEnds() {
    GraphTransaction transaction = new GraphTransaction(graph);
    transaction.hide(ab);
    transaction.hide(bc);
    // Showing ab drops it from the transaction's record, so removing it from the graph afterwards
    // leaves nothing for restoreAll to bring back.
    transaction.show(ab);
    graph.removeEdge(ab);
    transaction.hideNode(c);
    // Both hidden edges, bc and ca, have the hidden node c as an end, so restoreEdges skips both
    // and the edge list stays empty.
    transaction.restoreEdges();
    assertEquals(List.of(), walk(graph.edges()));

    transaction.restoreAll();
    // restoreAll brings c back along with ca and bc, in that order. The removed ab stays gone.
    assertEquals(List.of(ca, bc), walk(graph.edges()));
    assertFalse(graph.containsEdge(ab));
  }

  @Test
  void reversingAnEdgeMovesItBetweenTheEdgeLists() {
    // Reversal moves ab from a's out-list to the end of b's out-list, and from b's in-list to the
    // end of a's in-list, as the expected orders show.
    graph.reverseEdge(ab);
    assertSame(b, ab.source());
    assertSame(a, ab.target());
    assertEquals(List.of(bc, ab), walk(b.outEdges()));
    assertEquals(List.of(ca, ab), walk(a.inEdges()));
    assertEquals(0, a.outDegree());
    assertSame(b, ab.opposite(a));
  }

  @Test
  void removingNodesWhileACursorWalksThemVisitsEachOnce() {
    List<Object> seen = new ArrayList<>();
    // Each node is removed right after it is visited, yet the cursor still reaches b and c.
    // Removing nodes removes their edges too, which leaves edgeCount at 0.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      seen.add(nc.node());
      graph.removeNode(nc.node());
    }
    assertEquals(List.of(a, b, c), seen);
    assertTrue(graph.isEmpty());
    assertEquals(0, graph.edgeCount());
  }

  @Test
  void edgesSeesASelfLoopOnceAndEdgeToFindsEitherDirection() {
    // b's out-list holds bc then loop, and its in-list holds ab then loop. edges() gives bc, loop,
    // ab, so it reports the loop once. neighbors() follows the same order.
    Edge loop = graph.createEdge(b, b);
    assertEquals(List.of(bc, loop, ab), walk(b.edges()));
    assertTrue(loop.isSelfLoop());
    assertSame(ab, b.edgeTo(a));
    // b.edgeTo(a) finds ab even though ab points into b. a has no edge to itself, so the result is
    // null.
    assertNull(a.edgeTo(a));
    assertEquals(List.of(c, b, a), walk(b.neighbors()));
  }

  @Test
  void listsKeepOrderAndRemoveCells() {
    // [a, b] becomes [c, a, b] after addFirst. The middle cell holds a, and removing it leaves [c,
    // b].
    NodeList2 list = new NodeList2(new Object[] {a, b});
    list.addFirst(c);
    ColorListNode middle = list.firstCell().succ();
    list.removeCell(middle);
    assertEquals(List.of(c, b), list);
    ElementIterator cursor = list.cursor();
    // The cursor is still on c's cell when that cell is removed. next() then lands on b, so a
    // cursor keeps working after its current cell is removed.
    list.removeCell(list.firstCell());
    cursor.next();
    assertSame(b, cursor.current());
    // Reversing the one-element list [b] leaves it unchanged, and add then appends a. popNode
    // takes b from the front, leaving only a.
    list.reverse();
    list.add(a);
    assertEquals(List.of(b, a), new ArrayList<>(list));
    assertSame(b, list.popNode());
    assertArrayEquals(new Object[] {a}, list.toArray());
  }

  @Test
  void mapsReadDefaultsForUnsetKeys() {
    // Unset keys read the array's entries: b, the second node created, reads the second entry, 5,
    // until a value is set for it.
    NodeSelection layers = GraphFactory.createIntNodeMap(new int[] {4, 5, 6});
    assertEquals(5, layers.getInt(b));
    layers.setInt(b, 9);
    assertEquals(9, layers.getInt(b));

    DescriptorMap map = GraphFactory.createEdgeMap();
    // An edge map with nothing set reads as null, 0, 0.0 and false for the different value kinds.
    assertNull(map.get(ab));
    assertEquals(0, map.getInt(ab));
    assertEquals(0.0, map.getDouble(ab));
    assertFalse(map.getBool(ab));
    map.setBool(ab, true);
    assertTrue(map.getBool(ab));
  }

  @Test
  void listenersHearCreationAndRemoval() {
    List<Integer> types = new ArrayList<>();
    graph.addGraphListener(event -> types.add(event.getType()));
    Node2 d = graph.createNode();
    graph.createEdge(d, a);
    graph.removeNode(d);
    // Removing d wraps the removal of its edge d→a inside its own pre and post node-removal
    // events.
    assertEquals(List.of(GraphEvent.NODE_CREATION, GraphEvent.EDGE_CREATION,
        GraphEvent.PRE_NODE_REMOVAL, GraphEvent.PRE_EDGE_REMOVAL, GraphEvent.POST_EDGE_REMOVAL,
        GraphEvent.POST_NODE_REMOVAL), types);
  }
}
