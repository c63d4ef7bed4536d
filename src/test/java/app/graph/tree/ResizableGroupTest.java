/*
 * Checks ResizableNode as the realizer of a group node. With its event handler installed, an
 * explicitly given size survives folding and opening. In auto-size mode, the node's box encloses
 * its children plus margin and padding and follows them as they move. NodeScaler's pulse animation
 * is checked by painting the view whenever it asks for a repaint and looking for a red ring. The
 * tests run headless.
 */
package app.graph.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.DoubleInsets;
import app.graph.Node2;
import app.graph.NodeList2;
import app.table.ActionContext;
import app.table.Graph;
import app.table.NodeScaler;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ResizableGroupTest {
  static {
    // Set when the class is initialized, before any instance builds its graph or view.
    System.setProperty("java.awt.headless", "true");
  }

  final Graph graph = new Graph();
  final ClusterHelper helper = new ClusterHelper(graph);
  final Node2 group = graph.createNode(new ResizableNode());

  @Test
  void aResizableNodeKeepsTheSizeItIsGivenThroughFoldingAndOpening() {
    helper.addHandler(ResizableNode.createEventHandler());
    graph.setSize(group, 200, 150);
    assertEquals(new Rectangle2D.Double(0, 0, 200, 150), graph.getRealizer(group).getBoundingBox());
    // The node is folded, opened, given a new frame and folded again. The frame set while open is
    // the one that survives the second fold.
    helper.createFolder(group);
    helper.openFolder(group);
    graph.getRealizer(group).setFrame(10, 20, 120, 90);
    helper.createFolder(group);
    assertEquals(new Rectangle2D.Double(10, 20, 120, 90), graph.getRealizer(group).getBoundingBox());
  }

  @Test
  void anAutoSizedGroupEnclosesItsChildrenWithMarginAndPadding() {
    Node2 a = graph.createNode();
    Node2 b = graph.createNode();
    graph.setLocation(a, 300, 300);
    graph.setLocation(b, 600, 500);
    helper.moveToGroup(new NodeList2(new Object[] {a, b}), group);
    ResizableNode r = (ResizableNode) graph.getRealizer(group);
    // Without extra insets, the box starts 15 before the children's nearest corner: 300 − 15 = 285
    // on both axes.
    assertEquals(new Rectangle2D.Double(285, 285, 360, 260), r.getBoundingBox());
    // The insets are given as top, left, bottom, right. The new left is 300 − 2 − 10 = 288 and the
    // new top is 300 − 1 − 10 = 289. The right and bottom edges likewise add 4 + 10 and 3 + 10
    // past b's far sides.
    r.setMargin(new DoubleInsets(1, 2, 3, 4));
    r.setPadding(new DoubleInsets(10, 10, 10, 10));
    // Moving b after the insets change makes the box fit itself again, now with the new margin and
    // padding.
    graph.setLocation(b, 700, 500);
    assertEquals(new Rectangle2D.Double(288, 289, 456, 254), r.getBoundingBox());
  }

  @Test
  void thePulseIsSeenWhileItRuns() throws Exception {
    ActionContext view = new ActionContext();
    view.setSize(200, 200);
    int[] most = new int[1];
    RepaintManager.setCurrentManager(new RepaintManager() {
      // Stands in for the screen: each repaint request paints the whole view into a new image. It
      // counts pixels in the centre 100x100 square whose red channel exceeds 60, keeping the
      // highest count over the animation.
      public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        // what the screen shows: the view painted when it asks to be
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        view.paint(image.createGraphics());
        int ring = 0;
        for (int i = 50; i < 150; i++) {
          for (int j = 50; j < 150; j++) {
            ring += (image.getRGB(i, j) >> 16 & 0xff) > 60 ? 1 : 0;
          }
        }
        most[0] = Math.max(most[0], ring);
      }
    });
    try {
      NodeScaler scaler = new NodeScaler();
      CountDownLatch done = new CountDownLatch(1);
      // The latch is released when the player notifies its listener. The test waits up to 5
      // seconds for that.
      scaler.getPlayer().addAnimationListener(done::countDown);
      // The pulse is started on the event thread and centred at 100, 100, the middle of the
      // 200x200 view.
      SwingUtilities.invokeAndWait(() -> scaler.pulse(view, 100, 100, false));
      assertTrue(done.await(5, TimeUnit.SECONDS));
    } finally {
      // The default repaint manager is put back even if the wait fails, so the replacement does
      // not leak into later tests.
      RepaintManager.setCurrentManager(null);
    }
    // At least one frame must have shown more than 100 such pixels.
    assertTrue(most[0] > 100, "ring pixels " + most[0]);
  }
}
