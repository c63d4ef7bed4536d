/*
 * Checks that dropping a node realizer onto a straight edge inserts the new node into that edge
 * instead of placing it beside the edge.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node2;
import java.awt.Point;
import org.junit.jupiter.api.Test;

/** TargetHandler.dropValue: its DropTarget cannot be made under a headless JVM, so it runs here. */
class DropSplitTest {
  @Test
  void aNodeDroppedOnAnEdgeSplitsIt() {
    Graph graph = new Graph();
    Node2 s = graph.createNode();
    Node2 t = graph.createNode();
    graph.setLocation(t, 200, 0);
    Edge edge = graph.createEdge(s, t);
    ActionContext view = new ActionContext(graph);
    // The view gets a real size so that the drop point falls inside it.
    view.setSize(300, 300);
    GeneralNodeRealizer palette = new GeneralNodeRealizer();
    palette.setSize(20, 20);
    DropTargetHandler handler = new DropTargetHandler(new DragController(), null);
    // toViewX and toViewY turn the graph point (100, 15) into view pixels, so the drop point does
    // not depend on the view's scale or scroll.
    assertTrue(handler.dropValue(palette, view, new Point(view.toViewX(100), view.toViewY(15))));
    // the edge now ends at the dropped node, and a second edge runs on from it to the old target
    assertEquals(2, graph.edgeCount());
    assertSame(s, edge.source());
    assertEquals(100, graph.getCenter(edge.target()).x);
    assertSame(t, edge.target().firstOutEdge().target());
  }
}
