/*
 * Checks a single ResizableNode. It covers a state round trip through writeState and readState,
 * the version check on reading, the boundsUpdater hook and what happens when it re-enters, margin
 * forwarding through ParentDelegateNode, a configuration registered with the GeneralNodeRealizer
 * factory, and a Connector that swaps between an open and a closed realizer as its group is folded
 * and opened. readHostModel and readWidth are used to reach the node's model and width directly.
 */
package app.graph.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.format.FormatVersionException;
import app.geom.DoubleInsets;
import app.graph.Node2;
import app.graph.NodeList2;
import app.table.Connector;
import app.table.GeneralNodeRealizer;
import app.table.Graph;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ResizableNodeTest {
  private final List<Object> updates = new ArrayList<>();

  /**
   * Writes the node's state to memory and returns a stream positioned at its start, ready for
   * readState.
   */
  private static ObjectInputStream written(ResizableNode node) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      node.writeState(out);
    }
    return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
  }

  /**
   * Flattens insets to top, left, bottom, right so two insets can be compared field by field with
   * assertArrayEquals.
   */
  private static double[] sides(DoubleInsets i) {
    return new double[] {i.top, i.left, i.bottom, i.right};
  }

  @Test
  void aNodeWrittenAndReadBackIsEqual() throws Exception {
    ResizableNode node = new ResizableNode();
    node.setFrame(10, 20, 120, 90);
    node.setMargin(new DoubleInsets(1, 2, 3, 4));
    node.setPadding(new DoubleInsets(5, 6, 7, 8));
    // The width and height set after setFrame replace its 120x90, so the frame read back is 10,
    // 20, 150, 95.
    node.setWidth(150);
    node.setHeight(95);
    node.setAutoSize(false);
    node.setExpanded(true);
    node.setFillColor(Color.blue);

    ResizableNode read = new ResizableNode();
    read.readState(written(node));
    assertArrayEquals(sides(node.getMargin()), sides(read.getMargin()));
    assertArrayEquals(sides(node.getPadding()), sides(read.getPadding()));
    assertFalse(read.getAutoSize());
    assertTrue(read.getExpanded());
    assertEquals(new Rectangle2D.Double(10, 20, 150, 95), read.getBoundingBox());
    assertEquals(Color.blue, read.getFillColor());
  }

  @Test
  void onlyVersionZeroIsRead() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      // The stream holds nothing but a version byte of 1, which readState rejects with a
      // FormatVersionException.
      out.writeByte(1);
    }
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    assertThrows(FormatVersionException.class, () -> new ResizableNode().readState(in));
  }

  @Test
  void theBoundsUpdaterRunsOnceAndTheGivenBoundsWin() {
    ResizableNode node = new ResizableNode();
    // The updater itself calls setBounds. The assertions show it runs only once, and the bounds
    // given to the outer call (1, 2, width 40) are the ones that remain, not the nested 5x5.
    ResizableNode.readHostModel(node).boundsUpdater = r -> {
      updates.add(r);
      node.setBounds(new Rectangle2D.Double(0, 0, 5, 5));
    };
    node.setBounds(new Rectangle2D.Double(1, 2, 40, 50));
    assertEquals(List.of(node), updates);
    assertEquals(1, node.getX());
    assertEquals(2, node.getY());
    assertEquals(40, ResizableNode.readWidth(node));
  }

  @Test
  void aParentDelegateSetsTheMarginThroughTheNodesView() {
    ResizableNode node = new ResizableNode();
    // The updater here only records calls, so the assertions can check that one margin change
    // through the delegate causes exactly one bounds update on the node.
    ResizableNode.readHostModel(node).boundsUpdater = updates::add;
    ParentDelegateNode delegate = new ParentDelegateNode();
    delegate.addRealizer(node);
    delegate.setMargin(new DoubleInsets(1, 2, 3, 4));
    assertArrayEquals(new double[] {1, 2, 3, 4}, sides(node.getMargin()));
    assertEquals(List.of(node), updates);
    assertEquals(new Rectangle2D.Double(0, 0, 100, 80), delegate.getBounds());
  }

  @Test
  void theRegisteredConfigurationPaintsTheNodeAndHasItsBoundsUpdated() {
    // The registry is registered under a name, and applying that configuration turns on updating.
    // From then on, getBoundingBox invokes the bounds updater once.
    GeneralNodeRealizer.getFactory().register("resizable", ResizableNode.buildRegistry());
    ResizableNode node = new ResizableNode();
    node.setFrame(0, 0, 20, 20);
    node.setFillColor(Color.green);
    GeneralNodeRealizer.getFactory().applyConfig(node, "resizable");
    assertTrue(node.getUpdating());
    ResizableNode.readHostModel(node).boundsUpdater = updates::add;
    node.getBoundingBox();
    assertEquals(List.of(node), updates);
    BufferedImage image = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
    // Painting fills the 20x20 frame with the fill colour, so a pixel inside it is pure green.
    // (19, 19), just inside the far corner, counts as contained.
    node.paint(image.createGraphics());
    assertEquals(0x00ff00, image.getRGB(10, 10) & 0xffffff);
    assertTrue(node.contains(19, 19));
  }

  @Test
  void closingAndOpeningAGroupSwitchesItsRealizer() {
    Graph graph = new Graph();
    ClusterHelper helper = new ClusterHelper(graph);
    // The handler switches the Connector's realizer: grouping selects the open one and marks it
    // expanded, folding selects the closed one, and opening switches back.
    helper.addHandler(ResizableNode.createEventHandler());
    ResizableNode open = new ResizableNode();
    GeneralNodeRealizer closed = new GeneralNodeRealizer();
    Connector realizer = new Connector();
    realizer.addRealizer(open);
    realizer.addRealizer(closed);
    Node2 group = graph.createNode(realizer);
    helper.moveToGroup(new NodeList2(graph.createNode()), group);
    assertSame(open, realizer.getRealizer());
    assertTrue(open.getExpanded());

    helper.detach(group);
    assertSame(closed, realizer.getRealizer());
    helper.openFolder(group);
    assertSame(open, realizer.getRealizer());
  }
}
