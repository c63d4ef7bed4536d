/*
 * Checks editing operations on one Graph shown in an ActionContext: deleting selected bends and
 * ports with SelectionAction2, finding a port with HitSelection, keeping a ConnectedSelection copy
 * in step when a selected node is removed, and snapping a dragged label of a copied node. The node
 * helper places 100 by 60 frames, and delete fires the action as if it came from the view.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node2;
import app.graph.tree.ClusterHelper;
import app.layout.NodeRenderer;
import java.awt.event.ActionEvent;
import org.junit.jupiter.api.Test;

class ViewEditingTest {
  private final Graph graph = new Graph();
  private final ActionContext view = new ActionContext(graph);

  private Node2 node(double x, double y) {
    Node2 n = graph.createNode();
    graph.getRealizer(n).setFrame(x, y, 100, 60);
    return n;
  }

  private void delete(int flags) {
    SelectionAction2 delete = new SelectionAction2(view);
    delete.setFlags(flags);
    // Fired with the view as source and no command string.
    delete.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, null));
  }

  @Test
  void bendHandlesStayTheEdgesBendsWhileBendsComeAndGo() {
    EdgeDiagram r = graph.getRealizer(graph.createEdge(node(0, 0), node(200, 0)));
    Handle first = r.addBend(50, 90);
    r.addBend(100, 90);
    r.addBend(150, 90).setSelected(true);
    first.setSelected(true);
    delete(SelectionAction2.SELECT_ALL);
    // Both selected bends go, one selected through a Handle taken before two more bends were
    // added; the unselected bend at x 100 remains.
    assertEquals(1, r.bendCount());
    assertEquals(100, r.firstBend().getX());
  }

  @Test
  void deleteRemovesOnlyTheSelectedPorts() {
    Node2 n = node(0, 0);
    EdgeRealizer r = graph.getRealizer(n);
    Annotation kept = new Annotation(0, 30);
    Annotation gone = new Annotation(0, -30);
    r.addPort(kept);
    r.addPort(gone);
    Edge bound = graph.createEdge(n, node(200, 0));
    Annotation.setStartAnnotation(kept, graph.getGroup(bound));
    gone.setSelected(true);
    delete(SelectionAction2.SELECT_ALL);
    assertEquals(1, r.portCount());
    assertSame(kept, r.getPort(0));
    // Only the selected port is removed; the kept port, bound as the start of an edge, stays, and
    // so does that edge.
    assertEquals(1, graph.edgeCount());
  }

  @Test
  void hitSelectionFindsAPortByItsKind() {
    Annotation port = new Annotation(0, 30); // centred at (50, 60)
    graph.getRealizer(node(0, 0)).addPort(port);
    // The node at 0,0 sized 100 by 60 has its centre at 50,30; offset 0,30 puts the port at 50,60,
    // the point probed here.
    assertSame(port, new HitSelection(view, 50, 60, true, HitSelection.ANNOTATION_KIND).firstAnnotation());
  }

  @Test
  void removingASelectedModelNodeRemovesItFromTheDerivedGraph() {
    new ClusterHelper(graph);
    Node2 a = node(0, 0);
    Node2 c = node(200, 0);
    graph.createEdge(a, c);
    Graph copy = new Graph();
    ConnectedSelection selection = new ConnectedSelection(graph, null, copy);
    // Ties the selection to the model graph so the removal below reaches the copy.
    selection.attachPeer();
    graph.setSelected(a, true);
    graph.setSelected(c, true);
    graph.removeNode(c);
    assertEquals(1, copy.nodeCount());
    // The one remaining copy node maps back to model node a.
    assertSame(a, selection.unmapNode(copy.getNodeArray()[0]));
  }

  @Test
  void aDraggedLabelOfACopiedNodeSnapsByItsPlaceKind() {
    view.setSize(400, 400);
    EdgeRealizer r = graph.getRealizer(node(0, 0));
    NodeLabel label = new NodeLabel("A");
    label.setRenderer(new NodeRenderer(), null);
    r.addLabel(label);
    Node2 copied = graph.createNode(r.createCopy());
    ConnectorRouter router = new ConnectorRouter(view);
    router.beginRoute(new Point(50, 30), (Item) graph.getRealizer(copied).getLabel());
    assertEquals(new Point(50, 140), router.computeRoute(new Point(47, 140)));
  }
}
