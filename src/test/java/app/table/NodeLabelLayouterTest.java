/*
 * Checks how NodeLabelLayouter sizes a label by its placement: by default it fits the text,
 * placement 2 takes the realizer's 100 width but keeps the text height, and placement 3 fills the
 * whole 100 by 40 frame. contains is then tested against that frame.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.font.FontRenderContext;
import org.junit.jupiter.api.Test;

class NodeLabelLayouterTest {
  /**
   * A null transform means identity; antialiasing and fractional metrics are on, and the label
   * text is measured with this context.
   */
  private final FontRenderContext ctx = new FontRenderContext(null, true, true);

  @Test
  void aLabelIsSizedToItsTextOrToTheBoxOfItsRealizer() {
    Graph graph = new Graph();
    EdgeRealizer r = graph.getRealizer(graph.createNode());
    r.setFrame(0, 0, 100, 40);
    NodeLabel label = new NodeLabel("a long label text");
    r.addLabel(label);
    NodeLabelLayouter layouter = new NodeLabelLayouter();
    layouter.layoutLabel(label, ctx);
    assertTrue(label.getWidth() > label.getHeight());
    double textHeight = label.getHeight();

    label.placement = 2;
    layouter.layoutLabel(label, ctx);
    assertEquals(100, label.getWidth());
    assertEquals(textHeight, label.getHeight());

    label.placement = 3;
    layouter.layoutLabel(label, ctx);
    assertEquals(100, label.getWidth());
    assertEquals(40, label.getHeight());
    // a label hits what its graph holds at the point
    assertTrue(layouter.contains(label, 50, 20));
    assertFalse(layouter.contains(label, 150, 20));
  }
}
