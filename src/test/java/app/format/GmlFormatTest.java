/*
 * Provides the sample graph and the roundTrip check that the other format tests reuse, and tests
 * GML and XGML against them. Other tests parse a hand-written GML file and check that broken input
 * gives an IOException while keeping the graph's source URL. Filtered saves are shown to restore
 * the dropped elements even when writing fails. Global state is covered too: the replaceable
 * parser factory and the palette behind the hex-colour conversion. A few smaller checks cover the
 * output option and the image-map attributes.
 */
package app.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.format.gml.GmlParserFactory;
import app.format.gml.ParseContext;
import app.format.legacy.GmlOutputOption;
import app.geom.Point;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import app.table.ArrowType;
import app.table.EdgeDiagram;
import app.table.EdgeRealizer;
import app.table.Graph;
import app.table.LineType;
import app.table.Port;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GmlFormatTest {
  /**
   * JUnit fills this with a new temporary directory for each test.
   */
  @TempDir
  File dir;

  /** A group holding a and b, an edge a-b with a bend, labels and colours, and an edge b-c. */
  static Graph sample() {
    Graph g = new Graph();
    ClusterHelper helper = new ClusterHelper(g);
    Node2 group = helper.createGroupNode(g);
    Node2 a = g.createNode();
    Node2 b = g.createNode();
    Node2 c = g.createNode();
    helper.moveToGroup(new NodeList2(new Object[] {a, b}), group);
    // The group's frame (-10, -10, 200, 120) encloses both a and b.
    g.getRealizer(group).setFrame(-10, -10, 200, 120);
    g.getRealizer(a).setFrame(0, 0, 40, 30);
    g.getRealizer(b).setFrame(100, 50, 30, 30);
    g.getRealizer(c).setFrame(300, 0, 30, 30);
    EdgeRealizer ra = g.getRealizer(a);
    // The quote, angle brackets, ampersand and non-ASCII letter exercise escaping in every text
    // format.
    ra.setLabelText("A \"quoted\" <&> \u00e9");
    // Alpha 128 tests that transparency is written, and the null line colour tests that a missing
    // colour stays missing.
    ra.setFillColor(new Color(255, 0, 16, 128));
    ra.setLineColor(null);
    ra.setLineType(LineType.DASHED_1);
    Edge ab = g.createEdge(a, b);
    EdgeDiagram r = g.getRealizer(ab);
    r.addBend(20, 65);
    // The port offset (5, 0) from a's centre (20, 15) gives the absolute source point (25, 15)
    // that roundTrip expects.
    r.getSourcePort().setLocation(5, 0);
    r.setLineColor(Color.blue);
    r.setLineType(LineType.LINE_2);
    r.setTargetArrow(ArrowType.STANDARD);
    r.addLabel(new Port("ab"));
    // b-c keeps the default realizer and is created second, which is what secondEdge relies on.
    g.createEdge(b, c);
    return g;
  }

  /** Reads back what the format wrote of the sample and checks structure and geometry. */
  static void roundTrip(GraphFormat format) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    format.writeTo(sample(), out);
    Graph g = new Graph();
    format.readFrom(g, new ByteArrayInputStream(out.toByteArray()));

    // The index checks assume nodes are read back in creation order: group, a, b, c.
    assertEquals(4, g.nodeCount());
    assertEquals(2, g.edgeCount());
    Node2[] n = g.getNodeArray();
    ClusterHelper helper = g.getClusterHelper();
    assertTrue(helper.isGroupNode(n[0]));
    assertSame(n[0], helper.getParentNode(n[1]));
    assertSame(n[0], helper.getParentNode(n[2]));
    assertNull(helper.getParentNode(n[3]));
    // A location is the frame's top-left corner, matching the setFrame values.
    assertEquals(new Point(-10, -10), g.getLocation(n[0]));
    assertEquals(200, g.getWidth(n[0]));
    assertEquals(new Point(100, 50), g.getLocation(n[2]));
    EdgeRealizer ra = g.getRealizer(n[1]);
    assertEquals("A \"quoted\" <&> \u00e9", ra.getLabelText());
    assertEquals(new Color(255, 0, 16, 128), ra.getFillColor());
    assertNull(ra.getLineColor());
    assertSame(LineType.DASHED_1, ra.getLineType());

    Edge ab = g.edges().edge();
    assertSame(n[1], ab.source());
    assertSame(n[2], ab.target());
    EdgeDiagram r = g.getRealizer(ab);
    assertEquals(1, r.bendCount());
    assertEquals(new Point(20, 65), new Point(r.getBend(0).getX(), r.getBend(0).getY()));
    assertEquals(new Point(25, 15), g.getSourcePointAbs(ab));
    // No target port offset is set, so the target point is b's centre: (100 + 15, 50 + 15).
    assertEquals(new Point(115, 65), g.getTargetPointAbs(ab));
    assertEquals(Color.blue, r.getLineColor());
    assertSame(LineType.LINE_2, r.getLineType());
    // Only the target arrow was set, so the source arrow must come back as NONE.
    assertSame(ArrowType.NONE, r.getSourceArrow());
    assertSame(ArrowType.STANDARD, r.getTargetArrow());
    assertEquals("ab", r.getLabel(0).getText());
  }

  @Test
  void gmlWritesAndReadsNodesEdgesGroupsGeometryLabelsAndColours() throws IOException {
    roundTrip(new GmlFormat());
  }

  @Test
  void xgmlWritesAndReadsTheSameAsXml() throws IOException {
    GmlXmlFormat format = new GmlXmlFormat();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    format.writeTo(sample(), out);
    String xml = out.toString(StandardCharsets.US_ASCII);
    assertTrue(xml.startsWith("<?xml"), xml);
    assertTrue(xml.contains("<section name=\"xgml\">"), xml);
    roundTrip(format);
  }

  @Test
  void readsAHandWrittenGmlFile() throws IOException {
    // Graphics x and y are centre coordinates. Node 7 (20 by 10 at 50, 40.5) has its top-left at
    // (40, 35.5). gid 7 makes node 7 the group of node 8. Of the three line points, only the
    // middle one (1.5e2, -3) becomes a bend, and "both" puts an arrow at each end.
    String text = "# a comment line\n"
        + "graph [ directed 1\n"
        + "  node [ id 7 label \"x &amp; y\" graphics [ x 50 y 40.5 w 20 h 10 fill \"#00FF00\" ] ]\n"
        + "  node [ id 8 gid 7 ]\n"
        + "  edge [ source 8 target 7 graphics [ arrow \"both\"\n"
        + "    Line [ point [ x 0 y 0 ] point [ x 1.5e2 y -3 ] point [ x 50 y 40.5 ] ] ] ]\n"
        + "]\n";
    File file = new File(dir, "hand.gml");
    Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
    Graph g = new Graph();
    new GmlFormat().readFromFile(g, file.getPath());

    // Reading from a file sets the graph's source URL to that file.
    assertEquals(file.toURI().toURL(), g.getSourceUrl());
    Node2[] n = g.getNodeArray();
    EdgeRealizer r = g.getRealizer(n[0]);
    assertEquals("x & y", r.getLabelText());
    assertEquals(new Point(40, 35.5), g.getLocation(n[0]));
    // assertEquals compares by value, so the parsed #00FF00 only has to equal Color.green.
    assertEquals(Color.green, r.getFillColor());
    // an attribute the file leaves out keeps what the default realizer gives
    assertEquals(Color.black, r.getLineColor());
    assertTrue(g.getClusterHelper().isGroupNode(n[0]));
    assertSame(n[0], g.getClusterHelper().getParentNode(n[1]));
    EdgeDiagram e = g.getRealizer(g.edges().edge());
    assertEquals(new Point(150, -3), new Point(e.getBend(0).getX(), e.getBend(0).getY()));
    assertSame(ArrowType.STANDARD, e.getSourceArrow());
    assertSame(ArrowType.STANDARD, e.getTargetArrow());
  }

  @Test
  void refusesBrokenFilesWithAnIOException() throws IOException {
    GmlFormat gml = new GmlFormat();
    String[] broken = {
        "graph [ node [ id 1 ]",                               // ']' missing
        "graph [ node [ id 1 label \"open ] ]",                // string not closed
        "graph [ node [ id 1 ] ] ]",                           // ']' without '['
        "graph [ node [ id 1 ] edge [ source 1 target 2 ] ]",  // unknown node
        "graph [ node [ id 1 graphics [ x 1,5 ] ] ]",          // no number
        "graph [ node [ id 1 graphics [ fill \"#GG0000\" ] ] ]",
        "graph [ node [ label \"no id\" ] ]",
        "node [ id 1 ]",                                       // no graph
    };
    for (String text : broken) {
      // Each case gets a fresh graph, and the text serves as the failure message.
      Graph g = new Graph();
      assertThrows(IOException.class,
          () -> gml.readFrom(g, new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII))),
          text);
    }
    // An XGML section that is opened but never closed must fail as well.
    assertThrows(IOException.class, () -> new GmlXmlFormat().readFrom(new Graph(),
        new ByteArrayInputStream("<section name=\"graph\">".getBytes(StandardCharsets.US_ASCII))));

    // a failed read keeps the source URL the graph had
    File file = new File(dir, "broken.xgml");
    Files.write(file.toPath(), "<section name=\"xgml\"><attribute key=\"x\" type=\"int\">a"
        .getBytes(StandardCharsets.US_ASCII));
    Graph g = new Graph();
    URL old = new URL("file:/old.gml");
    g.setSourceUrl(old);
    assertThrows(IOException.class, () -> new GmlXmlFormat().readFromFile(g, file.getPath()));
    assertSame(old, g.getSourceUrl());
    // A missing file fails before reading and leaves the URL alone too.
    assertThrows(IOException.class, () -> new GmlFormat().readFromFile(g, dir + "/missing.gml"));
    assertSame(old, g.getSourceUrl());
  }

  @Test
  void savesThroughAFilterAndBringsTheDroppedElementsBack() throws IOException {
    Graph g = sample();
    Node2[] n = g.getNodeArray();
    DescriptorMap filter = new DescriptorMap();
    // b and c are marked, so their edge stays; a stays as an end of the marked edge a-b
    filter.setBool(n[2], true);
    filter.setBool(n[3], true);
    filter.setBool(g.edges().edge(), true);
    File file = new File(dir, "filtered.gml");
    GmlFormat format = new GmlFormat();
    format.saveToFile(g, filter, file.getPath());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The filter is changed after the file save, so the stream save keeps only b, c and the edge
    // b-c.
    filter.setBool(g.edges().edge(), false);
    format.saveWithFilter(g, filter, out);

    // Both saves must give back the two nodes and edges they dropped.
    assertEquals(4, g.nodeCount());
    assertEquals(2, g.edgeCount());
    Graph read = new Graph();
    format.readFromUrl(read, file.toURI().toURL());
    // The file holds a, b and c with both edges. The group is dropped because the filter never
    // marked it.
    assertEquals(3, read.nodeCount());
    assertEquals(2, read.edgeCount());
    assertEquals(file.toURI().toURL(), read.getSourceUrl());
    read = new Graph();
    format.readFrom(read, new ByteArrayInputStream(out.toByteArray()));
    assertEquals(2, read.nodeCount());
    assertEquals(1, read.edgeCount());
    // the group node was left out, so its former children are no longer grouped
    assertNull(read.getClusterHelper());

    // a failing write is reported, and the dropped elements still come back
    OutputStream failing = new OutputStream() {
      @Override
      public void write(int b) throws IOException {
        throw new IOException("disk full");
      }
    };
    // Every failing save must still throw and still bring the dropped elements back, as the counts
    // below check.
    assertThrows(IOException.class, () -> format.saveWithFilter(g, filter, failing));
    assertThrows(IOException.class, () -> new GmlXmlFormat().saveWithFilter(g, filter, failing));
    assertThrows(IOException.class,
        () -> format.saveToFile(g, filter, dir + "/no/such/folder.gml"));
    assertEquals(4, g.nodeCount());
    assertEquals(2, g.edgeCount());
  }

  @Test
  void theParserFactoryCanBeReplaced() throws IOException {
    List<Graph> seen = new ArrayList<>();
    // The parser factory is static and shared. The finally block resets it so later tests are not
    // affected.
    GmlFormat.setParser(graph -> {
      seen.add(graph);
      return new ParseContext(graph);
    });
    try {
      Graph g = new Graph();
      new GmlXmlFormat().readFrom(g, new ByteArrayInputStream(
          "<section name=\"graph\"/>".getBytes(StandardCharsets.US_ASCII)));
      // The XGML format also parses through this factory, calling it once with the target graph.
      assertEquals(List.of(g), seen);
    } finally {
      GmlFormat.setParser(null);
    }
    // Setting null restores a default GmlParserFactory.
    assertInstanceOf(GmlParserFactory.class, GmlFormat.getParser());
  }

  @Test
  void hexColoursComeFromARecentlyUsedPalette() {
    assertEquals("#FF0010", GmlFormat.colorToHex(new Color(255, 0, 16)));
    // A colour with alpha below 255 gets two more digits: 128 is 0x80, giving "#050000" plus "80".
    assertEquals("#05000080", GmlFormat.colorToHex(new Color(5, 0, 0, 128)));
    assertEquals(new Color(5, 0, 0, 128), GmlFormat.hexToColor("#05000080"));
    assertSame(Color.red, GmlFormat.hexToColor("#FF0000"));
    // Text that does not start with "#" falls back to black.
    assertSame(Color.black, GmlFormat.hexToColor("no hash"));
    Color first = GmlFormat.hexToColor("#123456");
    // A repeated lookup returns the cached instance.
    assertSame(first, GmlFormat.hexToColor("#123456"));
    // 32 newer colours push it out of the palette
    for (int i = 0; i < 32; i++) {
      // Padding keeps six hex digits: i = 5 gives "#AB0005" and i = 20 gives "#AB0014". These make
      // 32 distinct new colours.
      GmlFormat.hexToColor("#AB00" + (i < 16 ? "0" : "") + Integer.toHexString(i));
    }
    Color again = GmlFormat.hexToColor("#123456");
    assertNotSame(first, again);
    // After eviction a new instance is made, but it is equal in value.
    assertEquals(first, again);
  }

  @Test
  void theGmlOutputOptionMakesAnXgmlFormat() {
    GraphFormat[] made = new GraphFormat[1];
    new GmlOutputOption() {
      {
        // The instance initializer runs inside the subclass, which is how it reaches createFormat.
        made[0] = createFormat();
      }
    };
    assertInstanceOf(GmlXmlFormat.class, made[0]);
    assertEquals("xgml", made[0].getFileExtension());
  }

  @Test
  void altTextAndItsFallbackShareOneImageMapEntry() {
    GraphAttributes attributes = new GraphAttributes();
    attributes.putValue(GraphAttributes.altText, "a node");
    // Setting the alt text makes the fallback key read the same value, so both share one entry.
    // clear then removes it.
    assertEquals("a node", attributes.getValue(GraphAttributes.altFallback));
    attributes.clear();
    assertFalse(attributes.hasEntries());
  }
}
