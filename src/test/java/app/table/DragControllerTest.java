/*
 * Checks how dragged realizers become graph changes. A node realizer dropped on the view becomes a
 * node, an edge realizer becomes the default edge realizer, and anything else is refused. Each
 * test unwraps the transferable with createFlavorValue, then hands that value to dropValue.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node2;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

/**
 * JUnit builds a fresh instance for each test method, so every test starts with an empty graph and
 * a view at zoom 2 looking from (10, 20).
 */
class DragControllerTest {
  private final Graph graph = new Graph();
  private final ActionContext view = new ActionContext(graph);
  private final DragController controller = new DragController();
  private final DataFlavor[] flavors = DragController.getFlavors();

  DragControllerTest() {
    view.setZoom(2);
    view.setViewPoint(10, 20);
  }

  @Test
  void aDroppedNodeRealizerBecomesANodeCentredAtTheDropPoint() {
    DropTargetHandler handler = new DropTargetHandler(controller, null);
    GeneralNodeRealizer realizer = new GeneralNodeRealizer();
    realizer.setSize(30, 10);
    // flavors[0] carries node realizers. The value it hands back is the realizer itself, not a
    // copy.
    Object value = handler.createFlavorValue(new DragController.RealizerSelection(flavors[0], realizer));
    assertSame(realizer, value);

    // a component inside the view stands for the view
    JPanel inside = new JPanel();
    view.add(inside);
    assertTrue(handler.dropValue(value, inside, new Point(40, 60)));
    assertEquals(1, graph.nodeCount());
    Node2 node = graph.getNodeArray()[0];
    // Drop points are view pixels, and graph coordinates follow from point / zoom + view point: 40
    // / 2 + 10 = 30 across and 60 / 2 + 20 = 50 down.
    assertEquals(30, graph.getCenter(node).x);
    assertEquals(50, graph.getCenter(node).y);
    assertEquals(30, graph.getWidth(node));
    // the node gets a copy: the palette's realizer stays its own
    assertNotSame(realizer, graph.getRealizer(node));
  }

  @Test
  void aDroppedEdgeRealizerIsCopiedByNewEdgesAndOtherValuesAreRefused() {
    TransferableDropHandler handler = new TransferableDropHandler(controller, null);
    ClusterGroup realizer = new ClusterGroup();
    // flavors[1] is the flavor for edge realizers. Dropping one changes the graph's default edge
    // realizer instead of adding a node.
    Object value = handler.createFlavorValue(new DragController.RealizerSelection(flavors[1], realizer));
    assertTrue(handler.dropValue(value, view, new Point()));
    assertNotSame(realizer, graph.getDefaultEdgeRealizer());
    assertSame(ClusterGroup.class, graph.getDefaultEdgeRealizer().getClass());

    // A transferable without one of the controller's flavors yields null, and a plain string
    // passed to dropValue returns false and leaves the graph without nodes.
    assertNull(handler.createFlavorValue(new StringSelection("node")));
    assertFalse(handler.dropValue("node", view, new Point()));
    assertEquals(0, graph.nodeCount());
  }
}
