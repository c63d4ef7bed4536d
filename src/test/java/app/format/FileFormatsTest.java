/*
 * Round-trips graphs through the GraphML, gzipped GraphML and binary Ygf formats. Each test writes
 * into memory, reads back into a fresh graph and checks what came back. sampleWithSliderLabel adds
 * a slider label to the shared GML sample, assertSliderLabel checks it, and write does the
 * in-memory round trip. Further tests cover custom GraphML element handlers and document filters,
 * refused broken input, user data written through a registered realizer configuration, the legacy
 * option classes, and GIF export with a transparent background.
 */
package app.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.format.graphml.input.ElementHandler;
import app.format.graphml.input.ReadException;
import app.format.graphml.output.ElementSerializer;
import app.format.legacy.YgfInputOption;
import app.format.legacy.YgfOutputOption;
import app.format.legacy.ZipGraphMlInputOption;
import app.format.legacy.ZipGraphMlOutputOption;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.table.AutoRotationModel;
import app.table.EdgeRealizer;
import app.table.GeneralNodeRealizer;
import app.table.Graph;
import app.table.Port;
import app.table.SliderParameter;
import app.table.UserDataSerializer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class FileFormatsTest {
  /** The sample of the GML test with a slider label on the edge b-c. */
  private static Graph sampleWithSliderLabel() {
    Graph g = GmlFormatTest.sample();
    // The sample creates a-b before b-c, so the second edge is b-c.
    Edge bc = secondEdge(g);
    Port label = new Port("bc");
    AutoRotationModel model = new AutoRotationModel();
    // These values (angle 0.25, distance 7, ratio 0.75, segment 0) are the ones assertSliderLabel
    // and the XML text check later.
    model.setAngle(0.25);
    model.setDistance(7);
    label.setModel(model);
    label.setParameter(new SliderParameter(0.75, 0));
    g.getRealizer(bc).addLabel(label);
    return g;
  }

  static Edge secondEdge(Graph g) {
    // One next() moves the cursor from the first edge to the second, so the graph must have at
    // least two edges.
    EdgeCursor ec = g.edges();
    ec.next();
    return ec.edge();
  }

  /**
   * Despite its name, this returns the graph read back from the bytes just written. The result
   * holds only what the format actually encodes.
   */
  private static Graph write(GraphFormat format, Graph graph) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    format.writeTo(graph, out);
    Graph read = new Graph();
    format.readFrom(read, new ByteArrayInputStream(out.toByteArray()));
    return read;
  }

  /** The label parameter, and with the model too the model, came back. */
  static void assertSliderLabel(Graph read, boolean model) {
    Port label = read.getRealizer(secondEdge(read)).getLabel(0);
    assertEquals("bc", label.getText());
    SliderParameter p = (SliderParameter) label.getParameter();
    assertEquals(0.75, p.getRatio());
    assertEquals(0, p.getSegment());
    // The Ygf test passes false, so only the parameter is checked for that format.
    if (model) {
      AutoRotationModel m = (AutoRotationModel) label.getModel();
      assertEquals(0.25, m.getAngle());
      assertEquals(7, m.getDistance());
    }
  }

  @Test
  void graphMlWritesAndReadsGroupsGeometryLabelsColoursAndSliderLabels() throws IOException {
    GmlFormatTest.roundTrip(new GraphMlFormat());
    assertSliderLabel(write(new GraphMlFormat(), sampleWithSliderLabel()), true);
    StringWriter xml = new StringWriter();
    new GraphMlFormat().writeToWriter(sampleWithSliderLabel(), xml);
    // The parameter must appear as one element whose ratio and segment are written as attributes,
    // formatted as 0.75 and 0.
    assertTrue(xml.toString().contains("AutoRotationSliderEdgeLabelModelParameter ratio=\"0.75\" segment=\"0\""), xml.toString());
  }

  @Test
  void zippedGraphMlIsGzippedGraphMl() throws IOException {
    GmlFormatTest.roundTrip(new ZipGraphMlFormat());
    assertSliderLabel(write(new ZipGraphMlFormat(), sampleWithSliderLabel()), true);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new ZipGraphMlFormat().writeTo(new Graph(), out);
    // GZIP streams begin with the byte 0x1f, so this shows that even an empty graph is written
    // compressed.
    assertEquals(0x1f, out.toByteArray()[0]);
    // Plain uncompressed XML must be refused with an IOException rather than parsed.
    assertThrows(IOException.class, () -> new ZipGraphMlFormat().readFrom(new Graph(),
        new ByteArrayInputStream("<graphml/>".getBytes(StandardCharsets.US_ASCII))));
  }

  @Test
  void registeredHandlersAreAskedFirstAndFiltersSeeEveryDocument() throws IOException {
    GraphMlFormat format = new GraphMlFormat();
    // writes every slider parameter as a "Middle" element that reads back as ratio 0.5
    format.registerHandler((ElementSerializer) context -> {
      // Only slider parameters are marked handled. For any other value this lambda does nothing.
      if (context.getValue() instanceof SliderParameter) {
        context.getWriter().startElement("Middle", "urn:test");
        context.getWriter().endElement();
        context.setHandled(true);
      }
    });
    format.registerHandler((ElementHandler) context -> {
      if ("Middle".equals(context.getNode().getLocalName())) {
        // Segment 3 differs from the original 0, so reading it back proves this handler ran.
        context.setValue(new SliderParameter(0.5, 3));
      }
    });
    List<Boolean> seen = new ArrayList<>();
    // The flag is false when writing and true when reading. The order of the two calls is asserted
    // below.
    format.registerFilter((document, reading) -> {
      seen.add(reading);
      if (!reading) {
        // one more node in the top graph
        Element graph = (Element) document.getElementsByTagNameNS("*", "graph").item(0);
        Element node = document.createElementNS(graph.getNamespaceURI(), "node");
        node.setAttribute("id", "extra");
        graph.appendChild(node);
      }
    });
    Graph read = write(format, sampleWithSliderLabel());
    assertEquals(List.of(false, true), seen);
    // The sample has four nodes. The fifth is the node the filter added while writing, so the
    // filter's change reached the output.
    assertEquals(5, read.nodeCount());
    Port label = read.getRealizer(secondEdge(read)).getLabel(0);
    assertEquals(3, ((SliderParameter) label.getParameter()).getSegment());
    // Only the parameter was handled by the custom code, so the model still comes back with angle
    // 0.25.
    assertEquals(0.25, ((AutoRotationModel) label.getModel()).getAngle());
  }

  @Test
  void refusesBrokenGraphMlWithAReadException() {
    String ns = "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">";
    // These cases cover a missing namespace, an edge to an undeclared node b, a duplicate id a, a
    // coordinate with a decimal comma, and a truncated document. Passing the text as the message
    // names the failing case.
    String[] broken = {
        "<graphml><graph/></graphml>",                                   // no GraphML namespace
        ns + "<graph><node id=\"a\"/><edge source=\"a\" target=\"b\"/></graph></graphml>",
        ns + "<graph><node id=\"a\"/><node id=\"a\"/></graph></graphml>",
        ns + "<graph><node id=\"a\"><data><Node xmlns=\"urn:app:graphml:view\" x=\"1,5\"/></data>"
            + "</node></graph></graphml>",
        ns + "<graph><node id=\"a\">",                                   // not well-formed
    };
    for (String text : broken) {
      assertThrows(ReadException.class, () -> new GraphMlFormat().readFrom(new Graph(),
          new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII))), text);
    }
  }

  @Test
  void theBinaryFormatKeepsTheRealizerStates() throws IOException {
    GmlFormatTest.roundTrip(new YgfFormat());
    assertSliderLabel(write(new YgfFormat(), sampleWithSliderLabel()), false);
    byte[] bad = {(byte) 0xAC, (byte) 0xED, 0, 5, 0x77, 1, 9};    // a stream of version 9
    // The assertion requires the specific UnsupportedFormatException type, not just any
    // IOException.
    assertThrows(UnsupportedFormatException.class,
        () -> new YgfFormat().readFrom(new Graph(), new ByteArrayInputStream(bad)));
  }

  @Test
  void theBinaryFormatWritesUserDataThroughTheSerializerOfTheConfiguration() throws IOException {
    Map<Object, Object> config = new HashMap<>();
    // The serializer is stored under its own interface class as the key. write prefixes "data:",
    // so a read-back value of "data:x" proves it went through this object. read returns the string
    // as it is, and convert passes the data unchanged.
    config.put(UserDataSerializer.class, new UserDataSerializer() {
      public void write(EdgeRealizer r, Object data, ObjectOutputStream out) throws IOException {
        out.writeUTF("data:" + data);
      }

      public Object read(EdgeRealizer r, ObjectInputStream in) throws IOException {
        return in.readUTF();
      }

      public Object convert(EdgeRealizer src, Object data, EdgeRealizer dest) {
        return data;
      }
    });
    // The factory is static, so this registration is shared beyond the test until the remove call
    // below.
    GeneralNodeRealizer.getFactory().register("withData", config);
    Graph g = new Graph();
    // The cast assumes a new graph gives its nodes a GeneralNodeRealizer.
    GeneralNodeRealizer r = (GeneralNodeRealizer) g.getRealizer(g.createNode());
    GeneralNodeRealizer.getFactory().applyConfig(r, "withData");
    r.setValue("x");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new YgfFormat().writeTo(g, out);
    Graph read = new Graph();
    new YgfFormat().readFrom(read, new ByteArrayInputStream(out.toByteArray()));
    assertEquals("data:x", ((GeneralNodeRealizer) read.getRealizer(read.getNodeArray()[0])).getValue());
    // without the configuration the user data cannot be read
    GeneralNodeRealizer.getFactory().remove("withData");
    // The same bytes no longer read once the configuration is gone.
    assertThrows(IOException.class,
        () -> new YgfFormat().readFrom(new Graph(), new ByteArrayInputStream(out.toByteArray())));
  }

  @Test
  void theLegacyOptionsMakeTheirFormats() {
    List<GraphFormat> made = new ArrayList<>();
    // Each anonymous subclass calls createFormat from its instance initializer, so the list fills
    // in the order input Ygf, output Ygf, input zip, output zip.
    new YgfInputOption() { { made.add(createFormat()); } };
    new YgfOutputOption() { { made.add(createFormat()); } };
    new ZipGraphMlInputOption() { { made.add(createFormat()); } };
    new ZipGraphMlOutputOption() { { made.add(createFormat()); } };
    assertInstanceOf(YgfFormat.class, made.get(0));
    assertInstanceOf(YgfFormat.class, made.get(1));
    // The zip input format is recognised by its extension rather than its class.
    assertEquals("graphmlz", made.get(2).getFileExtension());
    assertInstanceOf(ZipGraphMlFormat.class, made.get(3));
  }

  @Test
  void gifPaintsThePreviewOnATransparentBackground() throws IOException {
    Graph g = new Graph();
    Node2 a = g.createNode();
    Node2 b = g.createNode();
    g.getRealizer(a).setFrame(0, 0, 30, 30);
    g.getRealizer(b).setFrame(100, 60, 30, 30);
    g.createEdge(a, b);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new GifFormat().writeTo(g, out);
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
    // Frames span x 0 to 130 and y 0 to 90, so the image is exactly the graph bounds with no
    // margin.
    assertEquals(130, image.getWidth());
    assertEquals(90, image.getHeight());
    // Shifting by 24 keeps only the alpha byte. The top-right and bottom-left corners lie outside
    // both nodes and must be fully transparent.
    assertEquals(0, image.getRGB(129, 0) >>> 24);
    assertEquals(0, image.getRGB(0, 89) >>> 24);
    // (10, 10) lies inside a's 30 by 30 frame, so that pixel must be a's fill colour.
    assertEquals(g.getRealizer(a).getFillColor().getRGB(), image.getRGB(10, 10));
    // GIF is for writing only, so reading its own output fails.
    assertThrows(IOException.class, () -> new GifFormat().readFrom(g, new ByteArrayInputStream(out.toByteArray())));
  }
}
