/*
 * Tests selections that copy part of a model graph into a separate derived graph. Each is built
 * from the model, an optional view and the target graph, is given nodes or edges, and on refresh
 * rebuilds the copy. nodes() and edges() map the copy's elements back to model elements, so the
 * assertions compare model objects. The fixture's group contains a and b, and the edges are made
 * only after the grouping.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import app.layout.LayoutKeys;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** A group holding a and b, and c, d at the top level: a→b, a→c, b→c, c→d. */
class DerivedGraphTest {
  private final Graph model = new Graph();
  private final ClusterHelper helper = new ClusterHelper(model);
  private final Node2 group = helper.createGroupNode(model);
  private final Node2 a = model.createNode();
  private final Node2 b = model.createNode();
  private final Node2 c = model.createNode();
  private final Node2 d = model.createNode();
  private final Edge ab;
  private final Edge ac;
  private final Edge bc;
  private final Edge cd;
  private final Graph copy = new Graph();

  DerivedGraphTest() {
    helper.moveToGroup(new NodeList2(List.of(a, b)), group);
    ab = model.createEdge(a, b);
    ac = model.createEdge(a, c);
    bc = model.createEdge(b, c);
    cd = model.createEdge(c, d);
  }

  private static Set<Object> nodes(SelectionBase selection) {
    Set<Object> originals = new HashSet<>();
    for (NodeCursor nc = selection.getEditableGraph().nodes(); nc.ok(); nc.next()) {
      originals.add(selection.unmapNode(nc.node()));
    }
    return originals;
  }

  private static Set<Object> edges(SelectionBase selection) {
    Set<Object> originals = new HashSet<>();
    for (EdgeCursor ec = selection.getEditableGraph().edges(); ec.ok(); ec.next()) {
      originals.add(selection.unmapEdge(ec.edge()));
    }
    return originals;
  }

  @Test
  void connectedSelectionCopiesAncestorsAndEdgesBetweenAndLaysThemOut() {
    new ClusterHelper(copy);
    model.setLocation(a, 500, 500);
    ConnectedSelection selection = new ConnectedSelection(model, null, copy);
    selection.addNode(a);
    selection.addNode(c);
    selection.refresh();
    // The group comes along as a's ancestor. ac is the only edge with both ends selected, so ab is
    // left out because b is not.
    assertEquals(Set.of(a, c, group), nodes(selection));
    assertEquals(Set.of(ac), edges(selection));
    Node2 groupCopy = (Node2) selection.mapNode(group);
    assertSame(groupCopy, copy.getClusterHelper().getParentNode(selection.mapNode(a)));
    // The copy is laid out: the group's copy encloses the copy of a.
    assertTrue(copy.getRealizer(groupCopy).getBoundingBox().contains(copy.getRealizer(selection.mapNode(a)).getBoundingBox()));
    // the copy is drawn by a realizer of its own: laying it out leaves the model as it was
    assertNotSame(model.getRealizer(a), copy.getRealizer(selection.mapNode(a)));
    // The model keeps a at x = 500, since only the copy's realizers moved.
    assertEquals(500, model.getLocation(a).x);

    selection.removeNode(c);
    selection.refresh();
    assertEquals(Set.of(a, group), nodes(selection));
    // Refresh rebuilds the copy instead of adding to it: two nodes remain, a and its group.
    assertEquals(2, copy.nodeCount());
  }

  @Test
  void neighborhoodFollowsDirectionDepthAndEdgePolicy() {
    NeighborhoodSelector selection = new NeighborhoodSelector(model, null, copy);
    selection.addNode(b);
    // Successors at the default depth give b's direct successor c and the edge bc.
    selection.setNeighborhoodType(NeighborhoodSelector.SUCCESSORS);
    selection.refresh();
    assertEquals(Set.of(b, c), nodes(selection));
    assertEquals(Set.of(bc), edges(selection));

    // both directed searches: only edges between consecutive layers of one search, so not a→c
    selection.setNeighborhoodType(NeighborhoodSelector.ALL_NEIGHBORS);
    selection.setDepth(2);
    selection.refresh();
    assertEquals(Set.of(a, b, c, d), nodes(selection));
    // Searching from b, the predecessor layer is a and the successor layers are c and then d, so
    // the edges are ab, bc and cd.
    assertEquals(Set.of(ab, bc, cd), edges(selection));

    selection.setEdgePolicy(NeighborhoodSelector.EDGES_INTERNAL);
    selection.refresh();
    // The internal policy takes every edge among the chosen nodes, which adds ac.
    assertEquals(Set.of(ab, ac, bc, cd), edges(selection));

    selection.setNeighborhoodType(NeighborhoodSelector.DIRECT_NEIGHBORS);
    selection.setDepth(1);
    selection.setEdgePolicy(NeighborhoodSelector.EDGES_NONE);
    selection.refresh();
    assertEquals(Set.of(a, b, c), nodes(selection));
    assertEquals(Set.of(), edges(selection));
    // Type 5 is not one of the defined kinds and is rejected.
    assertThrows(IllegalArgumentException.class, () -> selection.setNeighborhoodType((byte) 5));
  }

  @Test
  void neighborhoodOfTheSelectionOnlyBringsItsGroupsAlong() {
    NeighborhoodSelector selection = new NeighborhoodSelector(model, null, copy);
    selection.addNode(b);
    selection.setNeighborhoodType(NeighborhoodSelector.SUCCESSORS);
    selection.setSelectionOnly(true);
    selection.refresh();
    // Compared with the earlier successor search, selection-only mode adds b's group as well.
    assertEquals(Set.of(b, c, group), nodes(selection));
    assertSame(selection.mapNode(group), copy.getClusterHelper().getParentNode(selection.mapNode(b)));
  }

  @Test
  void transitiveSelectorTakesSiblingsAndFolderContents() {
    Node2 folder = helper.createFolderNode(model);
    Node2 inside = helper.getInnerGraph(folder).createNode();
    TransitiveSelector selection = new TransitiveSelector(model, null, copy);
    selection.addNode(a);
    selection.refresh();
    // a's siblings in its group come along, and so does ab between them.
    assertEquals(Set.of(a, b), nodes(selection));
    assertEquals(Set.of(ab), edges(selection));

    selection.clearNodes();
    selection.addNode(d);
    selection.refresh();
    // At the top level the siblings of d are the group, c and the folder; the folder's inner graph
    // is skipped until transitive is set.
    assertEquals(Set.of(group, c, d, folder), nodes(selection));
    selection.setTransitive(true);
    selection.refresh();
    assertEquals(Set.of(group, c, d, folder, inside), nodes(selection));
    // cd is the only edge between these nodes, since ac and bc end at group members that are not
    // included.
    assertEquals(Set.of(cd), edges(selection));
  }

  @Test
  void policyExpanderCollectsEdgesAtSharedEnds() {
    Edge ac2 = model.createEdge(a, c);
    PolicyExpander expander = new PolicyExpander(model, null, copy);
    expander.addEdge(ac);
    expander.setPolicy(PolicyExpander.POLICY_SOURCE);
    expander.refresh();
    // The source policy takes every edge leaving a, the source of ac, which includes the parallel
    // ac2.
    assertEquals(Set.of(ab, ac, ac2), edges(expander));
    assertEquals(Set.of(a, b, c), nodes(expander));
    expander.setPolicy(PolicyExpander.POLICY_TARGET);
    expander.refresh();
    // The target policy takes every edge entering c.
    assertEquals(Set.of(ac, ac2, bc), edges(expander));
    assertEquals(Set.of(a, b, c), nodes(expander));
    expander.setPolicy(PolicyExpander.POLICY_CUSTOM);
    expander.refresh();
    // The custom policy keeps edges with the same source and target as a given edge, which here
    // are the two parallel edges from a to c.
    assertEquals(Set.of(ac, ac2), edges(expander));
    // b has fewer edges than c has incoming ones, so the edges from b to c are looked up at b
    expander.addEdge(bc);
    expander.refresh();
    assertEquals(Set.of(ac, ac2, bc), edges(expander));
    assertThrows(IllegalArgumentException.class, () -> expander.setPolicy((byte) 5));
    // An invalid policy throws and leaves the previous policy in place.
    assertEquals(PolicyExpander.POLICY_CUSTOM, expander.getPolicy());
  }

  @Test
  void policyExpanderMatchesKeyValuesWhenEnabled() {
    DescriptorMap starts = new DescriptorMap();
    starts.set(ab, "k");
    starts.set(cd, "k");
    starts.set(ac, "m");
    model.addDataProvider(LayoutKeys.DEFAULT_START_KEY, starts);
    PolicyExpander expander = new PolicyExpander(model, null, copy);
    expander.addEdge(ab);
    expander.setEnabled(true);
    expander.setPolicy(PolicyExpander.POLICY_SOURCE);
    expander.refresh();
    // With matching enabled, the result is the edges whose start key matches ab's value "k": cd
    // joins although it shares no end with ab, and ac, marked "m", stays out although it leaves a.
    assertEquals(Set.of(ab, cd), edges(expander));
    assertEquals(Set.of(a, b, c, d), nodes(expander));
  }

  @Test
  void elementSelectionChecksWhatItIsGiven() {
    ConnectedSelection selection = new ConnectedSelection(model, null, copy);
    Node2 stranger = copy.createNode();
    assertEquals("node not in model graph",
        assertThrows(IllegalArgumentException.class, () -> selection.addNode(stranger)).getMessage());
    assertEquals("null", assertThrows(IllegalArgumentException.class, () -> selection.addNode(null)).getMessage());
    selection.addEdge(ab);
    // An added edge is not held by this selection.
    assertTrue(!selection.containsEdge(ab) && !selection.edgeIterator().hasNext());
    selection.setSelected(true);
    selection.addNode(a);
    selection.addNode(b);
    // In selected mode each added node replaces the previous one, so only b remains.
    assertTrue(selection.containsNode(b) && !selection.containsNode(a));
  }

  @Test
  void attachedSelectionFollowsTheModelGraph() {
    ConnectedSelection selection = new ConnectedSelection(model, null, copy);
    // While attached, the selection follows the model's selected nodes.
    selection.attachPeer();
    model.beginUpdate();
    model.setSelected(a, true);
    model.setSelected(c, true);
    model.endUpdate();
    // The copy reflects both selections only after endUpdate: a, c, a's group and the edge between
    // them.
    assertEquals(Set.of(a, c, group), nodes(selection));
    assertEquals(Set.of(ac), edges(selection));
    // removing an edge of the model graph refreshes the derived graph
    model.removeEdge(ac);
    // Removing a model edge triggers a refresh, which empties the copy of edges.
    assertEquals(0, copy.edgeCount());

    selection.detachPeer();
    model.setSelected(d, true);
    // Once detached, selecting d in the model changes nothing.
    assertEquals(Set.of(a, c, group), nodes(selection));
  }

  @Test
  void elementViewTakesTheClickedNodeOfTheModelView() {
    ActionContext view = new ActionContext(model);
    // the derived graph is the one its view shows
    ConnectedSelection selection = new ConnectedSelection(model, new ActionContext(copy));
    assertSame(copy, selection.getEditableGraph());
    selection.setSelected(true);
    selection.addNode(a);
    model.setLocation(c, 200, 0);
    InteractionBase mode = selection.createView();
    view.addMode(mode);
    mode.mouseClicked(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, view.toViewX(215), view.toViewY(15), 1, false));
    // The click at (215, 15) hits c at (200, 0); in selected mode the new node replaces a.
    assertEquals(Set.of(c), nodes(selection));
  }

  @Test
  void graphEventListenerUpdatesTheViewsOnceAnEdgeIsAboutToGo() {
    int[] updates = new int[1];
    // The counter records each update of the views registered on the copy.
    copy.registerView(() -> updates[0]++);
    model.addGraphListener(new GraphEventListener(new ViewController() { }, copy));
    model.createEdge(a, d);
    // Adding an edge does not update the views.
    assertEquals(0, updates[0]);
    model.removeEdge(ab);
    // Removing an edge updates them exactly once.
    assertEquals(1, updates[0]);
  }
}
