/*
 * Checks the edge filters and mappers one at a time against a two-node graph with one edge. Each
 * test builds its filter with a factory and reads getBool or get for nodes, edges, labels or
 * unrelated objects. The tests also cover how each one handles keys it cannot judge: some return
 * false, some throw, and some fall back to a default value. Options, colours, arrows and line
 * types are set on the graph between reads, because the filters read them on each call.
 */
package app.edges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Constant;
import app.layout.descriptors.Descriptor;
import app.layout.layering.ports.PortAssignment;
import app.options.OptionSet;
import app.table.ArrowType;
import app.table.Graph;
import app.table.LineType;
import app.table.NodeLabel;
import app.table.Port;
import java.awt.Color;
import java.util.Set;
import org.junit.jupiter.api.Test;

class EdgeFiltersTest {
  private final Graph graph = new Graph();
  private final Node a = graph.createNode();
  private final Node b = graph.createNode();
  private final Edge edge = graph.createEdge(a, b);

  @Test
  void arrowFilterPassesEdgesWithAnArrowAtOneEndOnly() {
    ArrowTypeEqualityFilter filter = new ArrowTypeEqualityFilter(new ArrowFilterFactory(), graph);
    // With no arrow at either end the edge fails the filter.
    assertFalse(filter.getBool(edge));
    graph.getGroup(edge).setTargetArrow(ArrowType.STANDARD);
    assertTrue(filter.getBool(edge));
    graph.getGroup(edge).setSourceArrow(ArrowType.STANDARD);
    // With arrows at both ends it fails again; only an arrow at exactly one end passes.
    assertFalse(filter.getBool(edge));
    // A node fails the filter instead of causing an exception.
    assertFalse(filter.getBool(a));
  }

  @Test
  void graphFiltersTellEdgesInTheGraphFromEdgesAtItsNodes() {
    EdgeFilterFactory factory = new EdgeFilterFactory();
    EdgeInGraphFilter inGraph = new EdgeInGraphFilter(factory, graph);
    EdgeEndpointInGraphFilter atGraph = new EdgeEndpointInGraphFilter(factory, graph);
    assertTrue(inGraph.getBool(edge));
    graph.hideEdge(edge);
    assertFalse(inGraph.getBool(edge));
    // Hiding the edge takes it out of the graph, but its ends are still in the graph.
    assertTrue(atGraph.getBool(edge));
    graph.removeNode(a);
    graph.removeNode(b);
    assertFalse(atGraph.getBool(edge));
    // An object that is not an edge fails the filter and causes no exception.
    assertFalse(inGraph.getBool("not an edge"));
  }

  @Test
  void endpointFilterPassesEdgesAtSelectedNodes() {
    graph.setSelected(b, true);
    EndpointSelectedFilter filter = new EndpointSelectedFilter(new ParallelEdgesFilter(),
        app.table.ElementUtils.createCursor(graph));
    // b is selected and is the edge's target, so a selected target is enough to pass.
    assertTrue(filter.getBool(edge));
    // A loop at the unselected node a fails.
    assertFalse(filter.getBool(graph.createEdge(a, a)));
    // Unlike the arrow filter, this one casts its key and throws for a node.
    assertThrows(ClassCastException.class, () -> filter.getBool(a));
  }

  @Test
  void descriptorFiltersPassKeysWhoseDescriptorIdIsSelected() {
    DescriptorMap descriptors = new DescriptorMap();
    descriptors.set(a, new Descriptor("chosen"));
    descriptors.set(b, new Descriptor("other"));
    EdgeFilterFactory factory = new EdgeFilterFactory();
    for (app.graph.EdgeGridState filter : new app.graph.EdgeGridState[] {
        new SelectedDescriptorFilter(factory, Set.of("chosen"), descriptors),
        new SelectedDescriptorIdFilter(factory, Set.of("chosen"), descriptors)}) {
      assertTrue(filter.getBool(a));
      assertFalse(filter.getBool(b));
      // The edge has no descriptor in the map, and both filters throw for it.
      assertThrows(NullPointerException.class, () -> filter.getBool(edge));
    }
  }

  @Test
  void lineStyleFilterComparesTheChosenCriterion() {
    OptionSet options = new OptionSet("LINE_STYLE");
    // Index 0 makes the line colour the first criterion.
    options.addEnum("USE_AS_CRITERIA", new String[] {"LINE_COLOR", "TARGET_ARROW", "LINE_TYPE", "OTHER"}, 0);
    options.addValue("LINE_COLOR", Color.red);
    options.addValue("TARGET_ARROW", null);
    options.addValue("LINE_TYPE", LineType.DASHED_1);
    LineStyleCriteriaFilter filter = new LineStyleCriteriaFilter(new LineStyleFactory(), graph, options);
    // The edge does not have the red line colour yet, so it fails.
    assertFalse(filter.getBool(edge));
    graph.getGroup(edge).setLineColor(Color.red);
    assertTrue(filter.getBool(edge));
    // an unset option matches no edge, not even one with no arrow
    options.set("USE_AS_CRITERIA", "TARGET_ARROW");
    assertFalse(filter.getBool(edge));
    options.set("USE_AS_CRITERIA", "LINE_TYPE");
    graph.getGroup(edge).setLineType(LineType.DASHED_1);
    assertTrue(filter.getBool(edge));
    options.set("USE_AS_CRITERIA", "OTHER");
    // OTHER has no value to compare with, so no edge passes under it.
    assertFalse(filter.getBool(edge));
  }

  @Test
  void genderMapperNamesTheFirstOptionWithTheNodesColor() {
    OptionSet options = new OptionSet("GENDER");
    options.addValue("MALE_COLOR", Color.blue);
    options.addValue("FEMALE_COLOR", Color.red);
    // FEMALE and FAMILY share red, so a red node tests which of the two options the mapper picks.
    options.addValue("FAMILY_COLOR", Color.red);
    GenderColorMapper mapper = new GenderColorMapper(new ColorMapperFactory(), graph, options);
    graph.getRealizer(a).setFillColor(Color.red);
    graph.getRealizer(b).setFillColor(Color.green);
    // The first option in order whose colour matches wins. The name given back is the option name
    // without its _COLOR suffix.
    assertEquals("FEMALE", mapper.get(a));
    // A green node matches no option and maps to null.
    assertNull(mapper.get(b));
    graph.getRealizer(b).setFillColor(Color.blue);
    assertEquals("MALE", mapper.get(b));
  }

  @Test
  void fallbackMapperUsesTheDelegateFirstAndZeroForSelfLoops() {
    Constant fallback = Constant.of((byte) 4);
    DescriptorMap delegate = new DescriptorMap();
    FallbackMapper mapper = new FallbackMapper(fallback, delegate);
    Edge loop = graph.createEdge(a, a);
    // The delegate has no entry for a plain edge, so the fallback object itself is returned.
    assertSame(fallback, mapper.get(edge));
    // A self loop that is missing from the delegate gets a constant with side 0, not the fallback.
    assertEquals(0, ((Constant) mapper.get(loop)).getSide());
    delegate.set(loop, "given");
    // Once the delegate has a value for the loop, that value wins over both fallbacks.
    assertEquals("given", mapper.get(loop));
  }

  @Test
  void portOffsetMapperCopiesTheTemplateWithAnOffsetByTheNodeHeight() {
    PortAssignment template = new PortAssignment();
    template.setPortIndex(3);
    graph.setSize(a, 30, 40);
    // The trailing 2 passed here is the assignment mode that the mapped copy reports.
    PortOffsetMapper mapper = new PortOffsetMapper(new GridPortFactory(), template, graph, (byte) 2);
    PortAssignment pa = (PortAssignment) mapper.get(a);
    // A node 40 high gets an offset of (0, -20), half its height upward.
    assertEquals(new Point(0, -20), pa.getOffset());
    assertEquals(3, pa.getPortIndex());
    assertEquals(2, pa.getAssignmentMode());
    // The template keeps its zero offset, so the mapper changes a copy and not the template.
    assertEquals(new Point(0, 0), template.getOffset());
    // An edge is not a node and maps to null.
    assertNull(mapper.get(edge));
  }

  @Test
  void visibilityFilterWeighsSelectionModeAndMembership() throws Exception {
    NodeLabel label = new NodeLabel("a");
    graph.getRealizer(a).addLabel(label);
    Port edgeLabel = new Port("e");
    graph.getGroup(edge).addLabel(edgeLabel);
    VisibilityFilter selectedOnly = new VisibilityFilter(graph, true, true, true, false);
    // With these flags an unselected node label fails.
    assertFalse(selectedOnly.getBool(label));
    label.setSelected(true);
    edgeLabel.setSelected(true);
    assertTrue(selectedOnly.getBool(label));
    // Once selected, both the node label and the edge label pass.
    assertTrue(selectedOnly.getBool(edgeLabel));
    graph.hideEdge(edge);
    // The edge label fails again once its edge is hidden, even though it is selected.
    assertFalse(selectedOnly.getBool(edgeLabel));
    // With the other flags, the hidden edge's label passes while the node label fails.
    assertTrue(new VisibilityFilter(graph, false, false, true, false).getBool(edgeLabel));
    assertFalse(new VisibilityFilter(graph, false, false, true, false).getBool(label));
    // Writes the label's private placement field directly through reflection.
    java.lang.reflect.Field placement = app.table.Label.class.getDeclaredField("placement");
    placement.setAccessible(true);
    placement.setInt(label, 1);
    // With that placement the selected node label no longer passes.
    assertFalse(selectedOnly.getBool(label));
  }
}
