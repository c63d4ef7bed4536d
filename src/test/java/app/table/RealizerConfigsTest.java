/*
 * Checks the named configuration registry from GeneralNodeRealizer.getFactory. A map of behaviour
 * objects keyed by class is registered under a name, applied to a realizer, carried into copies
 * and removed again. It also checks PortConfigurationAdapter, which paints and hit-tests ports
 * through such a map and fills in the port state the map lacks. Finally it checks
 * PortLabelSupport, which returns the labels found on a port.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node2;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RealizerConfigsTest {
  /**
   * Records, in order, what the registered lambdas were called with, so the order of apply and
   * paint can be asserted.
   */
  private final List<String> calls = new ArrayList<>();
  private final Graphics2D gfx = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).createGraphics();

  @Test
  void aRegisteredConfigurationPaintsAndHitTestsItsRealizers() {
    GenericRealizerConfigs configs = GeneralNodeRealizer.getFactory();
    Map data = configs.newMap();
    data.put(c2.class, (c2) (r, g) -> calls.add("paint"));
    data.put(eY.class, (eY) (r, x, y) -> x < r.getX());
    data.put(fb.class, (fb) r -> calls.add("applied " + r.getWidth()));
    configs.register("inverted", data);
    GeneralNodeRealizer r = new GeneralNodeRealizer();
    r.setFrame(10, 10, 30, 30);
    configs.applyConfig(r, "inverted");
    r.paint(gfx);
    // The stored apply callback ran during applyConfig, seeing width 30, before paint; the paint
    // callback ran once.
    assertEquals(List.of("applied 30.0", "paint"), calls);
    // The stored hit test decides alone: x 5 lies left of the frame's x 10 and counts as inside,
    // while x 20 lies within the frame and does not.
    assertTrue(r.contains(5, 20));
    assertFalse(r.contains(20, 20));
    // a copy keeps the configuration; applying the same one again does not refresh
    assertTrue(new GeneralNodeRealizer(r).contains(5, 20));
    configs.applyConfig(r, "inverted");
    assertEquals(2, calls.size());
    assertSame(data.get(eY.class), configs.getValue("inverted", eY.class));
    assertTrue(configs.getConfigNames().contains("inverted"));
    configs.remove("inverted");
    // Once removed, the name is unknown: applying it throws and getValue returns null.
    assertThrows(IllegalArgumentException.class, () -> configs.applyConfig(r, "inverted"));
    assertNull(configs.getValue("inverted", eY.class));
  }

  @Test
  void portsArePaintedAndHitTestedThroughTheConfigurationMap() {
    Graph graph = new Graph();
    Node2 n = graph.createNode();
    graph.setLocation(n, 50, 50);
    Annotation port = new Annotation(10, 0); // its box is 6 wide at (75, 65)
    graph.getRealizer(n).addPort(port);
    Map config = new HashMap();
    List<EdgeRealizer> seen = new ArrayList<>();
    config.put(c2.class, (c2) (r, g) -> seen.add((EdgeRealizer) r));
    // True only for the port's box: its left edge 72 is the centre x 75 less half of the width 6.
    config.put(eY.class, (eY) (r, x, y) -> r.getX() == 72 && r.getWidth() == 6);
    PortConfigurationAdapter adapter = new PortConfigurationAdapter(config);
    // the map was given the port state it lacked
    assertTrue(config.get(iI.class) instanceof PortState);

    // The point 0,0 lies far from the port yet is a hit, because the map's test alone decides.
    assertTrue(adapter.containsPoint(port, 0, 0));
    adapter.setEnabled(true);
    adapter.setHighlightColor(Color.red);
    port.setSelected(true);
    adapter.paint(port, gfx);
    // The realizer handed to paint is visible after setEnabled(true), selected like the port and
    // carries the adapter's highlight colour.
    EdgeRealizer info = seen.get(0);
    assertTrue(info.isVisible());
    assertTrue(info.isSelected());
    assertEquals(Color.red, info.getHighlightColor());
    // without an intersection test in the map there is none
    assertThrows(IllegalStateException.class,
        () -> adapter.intersects(port, 0, 65, 75, 65, new Point2D.Double()));
  }

  @Test
  void aPortsLabelsAreTheLabelsOnIt() {
    GeneralNodeRealizer r = new GeneralNodeRealizer();
    r.addLabel(new NodeLabel("centre"));
    Annotation onIt = new Annotation(0, 0);
    Annotation away = new Annotation(100, 0);
    r.addPort(onIt);
    r.addPort(away);
    // The centred label is returned for the port at offset 0,0, while the port 100 to the right
    // gets an empty collection.
    assertEquals("centre", ((Label) PortLabelSupport.getLabels(onIt).iterator().next()).getText());
    assertTrue(PortLabelSupport.getLabels(away).isEmpty());
  }
}
