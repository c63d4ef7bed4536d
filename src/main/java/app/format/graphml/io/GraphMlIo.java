/*
 * Writing builds a namespace-aware DOM with GraphMLWriter: first the keys, then the node tree
 * walked from the top-level nodes down through the group nodes, then every edge in the top graph.
 * The filters then change the document, and a Transformer puts it out. Reading parses the same
 * shape and runs the filters. It then creates all nodes in one recursive pass while collecting
 * their ids, elements and group members, then fills the groups, then sets the node geometry, then
 * creates the edges. Label models and parameters cross both ways through the shared handler list,
 * which writeValue and readValue both walk from the front.
 */
package app.format.graphml.io;

import app.format.GmlFormat;
import app.format.StyleNames;
import app.format.graphml.input.ElementHandler;
import app.format.graphml.input.ReadContext;
import app.format.graphml.input.ReadException;
import app.format.graphml.output.ElementSerializer;
import app.format.graphml.output.GraphMLWriter;
import app.format.graphml.output.WriteContext;
import app.format.graphml.output.WriteException;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import app.table.Anchor;
import app.table.EdgeDiagram;
import app.table.EdgeRealizer;
import app.table.Graph;
import app.table.GraphMLSliderEdgeLabelModelHandler;
import app.table.LabelModel;
import app.table.LineType;
import app.table.NodeLabel;
import app.table.Port;
import app.table.Selectable;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes view graphs as GraphML. Each node and edge carries its realizer in a
 * {@code data} element, as one element of {@link #VIEW_NS}: a node its centre {@code x},
 * {@code y}, its {@code width}, {@code height}, the colours {@code fill}, {@code fill2},
 * {@code outline} ({@code none} for no colour), {@code lineWidth}, {@code lineStyle},
 * {@code visible}, and a {@code Label} per label; an edge its {@code color}, line, {@code arrows},
 * {@code visible}, a {@code Point} for the source port, each bend and the target port, and a
 * {@code Label} per label, which holds its label model and model parameter as the registered
 * {@link ElementSerializer}s write them. Line types and arrows have the names of
 * {@link StyleNames}. A group node holds its children in a nested {@code graph}; all edges go in
 * the top graph. The handlers registered last are asked first; the slider edge label model handler
 * is registered from the start.
 * <p>
 * On reading, elements and attributes it does not know are passed over, an attribute that is
 * missing leaves what the default realizer of the graph gives, and edges are taken from any graph
 * of the document. Nodes need a unique {@code id}, edges a {@code source} and {@code target}
 * among them, or a {@link ReadException} is thrown.
 */
public class GraphMlIo {
  public static final String GRAPHML_NS = "http://graphml.graphdrawing.org/xmlns";
  /** The namespace of the realizer elements. */
  public static final String VIEW_NS = "urn:app:graphml:view";

  /**
   * Index 0 is asked first, so the slider handler added in the constructor stays last, since later
   * registrations go to the front.
   */
  private final List<GraphMlHandler> handlers = new ArrayList<>();
  /**
   * Run in registration order, both on reading and on writing.
   */
  private final List<GraphMlFilter> filters = new ArrayList<>();

  public GraphMlIo() {
    handlers.add(new GraphMLSliderEdgeLabelModelHandler());
  }

  /** The handler is asked before those registered earlier. */
  public void registerHandler(GraphMlHandler handler) {
    handlers.add(0, handler);
  }

  /** The filter sees every document after those registered earlier. */
  public void registerFilter(GraphMlFilter filter) {
    filters.add(filter);
  }

  // writing

  public void write(Graph graph, OutputStream out) throws IOException {
    // Both write methods build the same document; only the target of the result differs.
    transform(createDocument(graph), new StreamResult(out));
  }

  public void write(Graph graph, Writer out) throws IOException {
    transform(createDocument(graph), new StreamResult(out));
  }

  private static void transform(Document document, Result result) throws WriteException {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      // For an OutputStream the bytes are UTF-8. For a Writer the declaration still says UTF-8,
      // while the Writer chooses the bytes.
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(document), result);
    } catch (TransformerException ex) {
      throw new WriteException("cannot put out the GraphML document", ex);
    }
  }

  /** The GraphML document of the graph, as the filters left it. */
  private Document createDocument(Graph graph) throws WriteException {
    Document document = newBuilder().newDocument();
    GraphMLWriter w = new GraphMLWriter(document);
    // The first element fixes the default namespace, so GraphML elements are unprefixed and the
    // view elements get the prefix ns1.
    w.startElement("graphml", GRAPHML_NS);
    // The key ids ng and eg are what the data elements of nodes and edges name in their key
    // attribute.
    writeKey(w, "ng", "node", "nodegraphics");
    writeKey(w, "eg", "edge", "edgegraphics");
    Map<Node2, String> ids = new HashMap<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      // The size before each put numbers the ids in cursor order: the first node gets n0, the
      // third n2.
      ids.put(nc.node(), "n" + ids.size());
    }
    // a parent left out of the written graph is not written
    ClusterHelper helper = graph.getClusterHelper();
    Map<Node2, List<Node2>> children = new LinkedHashMap<>();
    // The null entry holds the top-level nodes and exists even for an empty graph, so
    // children.get(null) below is never null.
    children.put(null, new ArrayList<>());
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node2 parent = helper == null ? null : helper.getParentNode(nc.node());
      // A node whose parent is null or has no id goes to the null list. The LinkedHashMap and the
      // lists keep cursor order within each parent.
      children.computeIfAbsent(ids.containsKey(parent) ? parent : null, p -> new ArrayList<>())
          .add(nc.node());
    }
    w.startElement("graph", GRAPHML_NS);
    w.writeAttribute("id", "G");
    w.writeAttribute("edgedefault", "directed");
    // Only top-level nodes start here; writeNode reaches the rest through their group nodes.
    for (Node2 node : children.get(null)) {
      writeNode(w, graph, helper, node, ids, children);
    }
    // Edge ids run e0, e1, ... in cursor order, and every edge element sits in the top graph,
    // whatever group its nodes are in.
    int edgeId = 0;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      w.startElement("edge", GRAPHML_NS);
      w.writeAttribute("id", "e" + edgeId++);
      w.writeAttribute("source", ids.get(edge.source()));
      w.writeAttribute("target", ids.get(edge.target()));
      w.startElement("data", GRAPHML_NS);
      w.writeAttribute("key", "eg");
      writeEdge(w, graph.getRealizer(edge));
      w.endElement();
      w.endElement();
    }
    w.endElement();
    w.endElement();
    // Filters see the finished document, with both the graph and graphml elements closed, before
    // it is put out.
    for (GraphMlFilter filter : filters) {
      filter.filter(document, false);
    }
    return document;
  }

  private static void writeKey(GraphMLWriter w, String id, String kind, String name) {
    w.startElement("key", GRAPHML_NS);
    w.writeAttribute("id", id);
    w.writeAttribute("for", kind);
    w.writeAttribute("attr.name", name);
    w.endElement();
  }

  private void writeNode(GraphMLWriter w, Graph graph, ClusterHelper helper, Node2 node,
      Map<Node2, String> ids, Map<Node2, List<Node2>> children) throws WriteException {
    EdgeRealizer r = graph.getRealizer(node);
    // The node element holds its data element first and, for a group, the nested graph after it,
    // which is where readGraph looks for it.
    w.startElement("node", GRAPHML_NS);
    w.writeAttribute("id", ids.get(node));
    w.startElement("data", GRAPHML_NS);
    w.writeAttribute("key", "ng");
    w.startElement("Node", VIEW_NS);
    w.writeAttribute("x", r.getCenterX());
    w.writeAttribute("y", r.getCenterY());
    w.writeAttribute("width", r.getWidth());
    w.writeAttribute("height", r.getHeight());
    writeColor(w, "fill", r.getFillColor());
    writeColor(w, "fill2", r.getSecondaryColor());
    writeColor(w, "outline", r.getLineColor());
    writeLine(w, r.getLineType(), r.isVisible());
    for (int i = 0; i < r.labelCount(); i++) {
      writeLabel(w, r.getLabel(i));
      // writeLabel leaves the label open, so this closes it; node labels get no model or parameter
      // children.
      w.endElement();
    }
    // These two calls close the Node and data elements, so the nested graph below is a sibling of
    // data inside the node element.
    w.endElement();
    w.endElement();
    if (helper != null && helper.isGroupNode(node)) {
      w.startElement("graph", GRAPHML_NS);
      // The nested graph id extends the node id, for example n3: for node n3.
      w.writeAttribute("id", ids.get(node) + ":");
      w.writeAttribute("edgedefault", "directed");
      // A group without children still gets an empty graph element, which makes it a group node
      // again on reading.
      for (Node2 child : children.getOrDefault(node, new ArrayList<>())) {
        writeNode(w, graph, helper, child, ids, children);
      }
      w.endElement();
    }
    w.endElement();
  }

  private void writeEdge(GraphMLWriter w, EdgeDiagram r) throws WriteException {
    w.startElement("Edge", VIEW_NS);
    writeColor(w, "color", r.getLineColor());
    writeLine(w, r.getLineType(), r.isVisible());
    w.writeAttribute("arrows", StyleNames.arrows(r.getSourceArrow(), r.getTargetArrow()));
    // The order is source port, bends, target port: an edge with two bends gives four Point
    // elements, and readEdge takes the first and last as ports.
    writePoint(w, r.sourcePoint());
    for (int i = 0; i < r.bendCount(); i++) {
      writePoint(w, new Point(r.getBend(i).getX(), r.getBend(i).getY()));
    }
    writePoint(w, r.targetPoint());
    for (int i = 0; i < r.labelCount(); i++) {
      Port label = r.getLabel(i);
      writeLabel(w, label);
      // The model comes before the parameter; either is left out when no serializer handles it.
      writeValue(w, label.getModel());
      writeValue(w, label.getParameter());
      w.endElement();
    }
    w.endElement();
  }

  /** Starts the label element; the caller ends it. */
  private static void writeLabel(GraphMLWriter w, Selectable label) {
    w.startElement("Label", VIEW_NS);
    w.writeAttribute("text", label.getText());
    // Only a hidden label gets the attribute; reading treats a missing one as 1.
    if (!label.isVisible()) {
      w.writeAttribute("visible", 0);
    }
  }

  /** Hands the value to the serializers until one writes it. */
  private void writeValue(GraphMLWriter w, Object value) throws WriteException {
    // A fresh context is made per value. The loop stops at the first serializer that marks it
    // handled, and a value no serializer handles writes nothing.
    WriteContext context = new WriteContext(w, value);
    for (GraphMlHandler h : handlers) {
      if (h instanceof ElementSerializer) {
        ((ElementSerializer) h).write(context);
        if (context.isHandled()) {
          return;
        }
      }
    }
  }

  private static void writePoint(GraphMLWriter w, Point p) {
    w.startElement("Point", VIEW_NS);
    w.writeAttribute("x", p.x);
    w.writeAttribute("y", p.y);
    w.endElement();
  }

  private static void writeColor(GraphMLWriter w, String name, Color color) {
    // A null colour is written as none, which color() reads back as null.
    w.writeAttribute(name, color == null ? "none" : GmlFormat.colorToHex(color));
  }

  private static void writeLine(GraphMLWriter w, LineType type, boolean visible) {
    // lineWidth is always written, lineStyle only for a dashed line, and visible only when false.
    w.writeAttribute("lineWidth", StyleNames.lineWidth(type));
    if (StyleNames.isDashed(type)) {
      w.writeAttribute("lineStyle", "dashed");
    }
    if (!visible) {
      w.writeAttribute("visible", 0);
    }
  }

  // reading

  public void read(Graph graph, InputStream in) throws IOException {
    Document document;
    try {
      // Only parse errors become a ReadException here; an IOException from the stream passes
      // through unchanged.
      document = newBuilder().parse(in);
    } catch (SAXException ex) {
      throw new ReadException("not a GraphML document: " + ex.getMessage(), ex);
    }
    read(graph, document);
  }

  /** Adds the nodes and edges of the document, as the filters left it, to the graph. */
  public void read(Graph graph, Document document) throws IOException {
    // Filters run first, so every check below sees the document as they left it.
    for (GraphMlFilter filter : filters) {
      filter.filter(document, true);
    }
    Element root = document.getDocumentElement();
    // The root must be a GraphML graphml element. Only its first direct graph child is read, and
    // nested graphs are reached from their nodes.
    Element top = root == null || !isGraphMl(root, "graphml") ? null : child(root, GRAPHML_NS, "graph");
    if (top == null) {
      throw new ReadException("no GraphML graph in the document");
    }
    Map<String, Node2> ids = new HashMap<>();
    Map<Node2, Element> elements = new LinkedHashMap<>();
    Map<Node2, NodeList2> groups = new LinkedHashMap<>();
    // ids spans all nesting levels, so edges can join nodes in different groups; elements keeps
    // document order for the geometry pass.
    readGraph(graph, top, null, ids, elements, groups);
    for (Map.Entry<Node2, NodeList2> e : groups.entrySet()) {
      // Runs only after every node exists, so each parent receives its whole member list in one
      // call.
      graph.getClusterHelper().moveToGroup(e.getValue(), e.getKey());
    }
    // the geometry comes last, so that fitting the groups around their children does not change it
    for (Map.Entry<Node2, Element> e : elements.entrySet()) {
      // A node without a Node element keeps what the default realizer gave it.
      Element data = viewElement(e.getValue(), "Node");
      if (data != null) {
        readNode(graph.getRealizer(e.getKey()), data);
      }
    }
    // Matches edge elements at any depth, including those in nested graphs, in document order.
    org.w3c.dom.NodeList edges = document.getElementsByTagNameNS(GRAPHML_NS, "edge");
    for (int i = 0; i < edges.getLength(); i++) {
      Element element = (Element) edges.item(i);
      Node2 source = ids.get(element.getAttribute("source"));
      Node2 target = ids.get(element.getAttribute("target"));
      if (source == null || target == null) {
        // The nodes and earlier edges created so far stay in the graph when this is thrown.
        throw new ReadException("edge between unknown nodes " + element.getAttribute("source")
            + ", " + element.getAttribute("target"));
      }
      Edge edge = graph.createEdge(source, target);
      Element data = viewElement(element, "Edge");
      if (data != null) {
        readEdge(graph, edge, data);
      }
    }
  }

  private static void readGraph(Graph graph, Element element, Node2 parent, Map<String, Node2> ids,
      Map<Node2, Element> elements, Map<Node2, NodeList2> groups) throws ReadException {
    // Only direct GraphML node children are taken; text, data and other elements are skipped.
    for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!isGraphMl(n, "node")) {
        continue;
      }
      Element e = (Element) n;
      String id = e.getAttribute("id");
      // A missing id reads as an empty string. Because ids is shared across levels, a duplicate
      // inside a nested graph is caught too.
      if (id.isEmpty() || ids.containsKey(id)) {
        throw new ReadException(id.isEmpty() ? "node without id" : "node id " + id + " given twice");
      }
      Element inner = child(e, GRAPHML_NS, "graph");
      Node2 node;
      if (inner != null) {
        ClusterHelper helper = graph.getClusterHelper();
        // The group node comes from the graph's cluster helper, or from a new ClusterHelper on the
        // graph when it has none.
        node = (helper == null ? new ClusterHelper(graph) : helper).createGroupNode(graph);
      } else {
        node = graph.createNode();
      }
      ids.put(id, node);
      elements.put(node, e);
      if (parent != null) {
        // Members are only collected here; moveToGroup waits until all nodes exist.
        groups.computeIfAbsent(parent, p -> new NodeList2()).add(node);
      }
      if (inner != null) {
        readGraph(graph, inner, node, ids, elements, groups);
      }
    }
  }

  private static void readNode(EdgeRealizer r, Element e) throws ReadException {
    // The centre is set after the size, and its fallback is read after the resize, so a missing x
    // or y keeps whatever centre the node has at that point.
    r.setSize(number(e, "width", r.getWidth()), number(e, "height", r.getHeight()));
    r.setCenter(number(e, "x", r.getCenterX()), number(e, "y", r.getCenterY()));
    r.setFillColor(color(e, "fill", r.getFillColor()));
    r.setSecondaryColor(color(e, "fill2", r.getSecondaryColor()));
    r.setLineColor(color(e, "outline", r.getLineColor()));
    r.setLineType(lineType(e, r.getLineType()));
    // Any nonzero number counts as visible, for example 0.5; a missing attribute keeps the current
    // state.
    r.setVisible(number(e, "visible", r.isVisible() ? 1 : 0) != 0);
    List<Element> labels = children(e, "Label");
    if (!labels.isEmpty()) {
      // Existing labels are replaced only when the element gives at least one label; otherwise the
      // labels of the default realizer stay.
      while (r.labelCount() > 0) {
        r.removeLabel(r.getLabel(0));
      }
    }
    for (Element l : labels) {
      NodeLabel label = new NodeLabel(l.getAttribute("text"));
      label.setVisible(number(l, "visible", 1) != 0);
      r.addLabel(label);
    }
  }

  private void readEdge(Graph graph, Edge edge, Element e) throws ReadException {
    EdgeDiagram r = graph.getRealizer(edge);
    r.setLineColor(color(e, "color", r.getLineColor()));
    r.setLineType(lineType(e, r.getLineType()));
    if (e.hasAttribute("arrows")) {
      r.setSourceArrow(StyleNames.sourceArrow(e.getAttribute("arrows")));
      r.setTargetArrow(StyleNames.targetArrow(e.getAttribute("arrows")));
    }
    r.setVisible(number(e, "visible", r.isVisible() ? 1 : 0) != 0);
    // the first and last point are the ports, the others the bends
    List<Element> points = children(e, "Point");
    // With fewer than two points, the bends and ports are left as they are. With four points,
    // points 1 and 2 become the bends.
    if (points.size() >= 2) {
      r.clearBends();
      for (int i = 1; i < points.size() - 1; i++) {
        // A bend coordinate that is missing reads as 0.
        r.addBend(number(points.get(i), "x", 0), number(points.get(i), "y", 0));
      }
      graph.setSourcePoint(edge, point(points.get(0)));
      graph.setTargetPoint(edge, point(points.get(points.size() - 1)));
    }
    List<Element> labels = children(e, "Label");
    if (!labels.isEmpty()) {
      while (r.labelCount() > 0) {
        r.removeLabel(r.getLabel(0));
      }
    }
    for (Element l : labels) {
      Port label = new Port(l.getAttribute("text"));
      label.setVisible(number(l, "visible", 1) != 0);
      // Every child node, text included, is offered to the handlers, so a label keeps the last
      // model and the last parameter found.
      for (org.w3c.dom.Node n = l.getFirstChild(); n != null; n = n.getNextSibling()) {
        readValue(label, n);
      }
      r.addLabel(label);
    }
  }

  /** Gives the value that the first handler knowing the node reads to the label. */
  private void readValue(Anchor label, org.w3c.dom.Node node) throws ReadException {
    ReadContext context = new ReadContext(node);
    for (GraphMlHandler h : handlers) {
      if (h instanceof ElementHandler) {
        ((ElementHandler) h).parse(context);
        // A LabelModel result sets the model and any other non-null result sets the parameter; the
        // first handler that reads the node wins.
        if (context.getValue() instanceof LabelModel) {
          label.setModel((LabelModel) context.getValue());
          return;
        } else if (context.getValue() != null) {
          label.setParameter(context.getValue());
          return;
        }
      }
    }
  }

  // DOM helpers

  private static DocumentBuilder newBuilder() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is needed for getNamespaceURI and getLocalName, on which every element
      // lookup here depends.
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // fatal errors are thrown, not printed
      builder.setErrorHandler(new DefaultHandler());
      return builder;
    } catch (ParserConfigurationException ex) {
      throw new IllegalStateException("no XML parser", ex);
    }
  }

  private static boolean isGraphMl(org.w3c.dom.Node n, String name) {
    return n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && GRAPHML_NS.equals(n.getNamespaceURI())
        && name.equals(n.getLocalName());
  }

  /**
   * Returns only the first matching direct child, or null.
   */
  private static Element child(Element e, String namespace, String name) {
    for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && namespace.equals(n.getNamespaceURI())
          && name.equals(n.getLocalName())) {
        return (Element) n;
      }
    }
    return null;
  }

  private static List<Element> children(Element e, String name) {
    List<Element> all = new ArrayList<>();
    for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      // Only children in the view namespace count; GraphML elements with the same local name are
      // ignored.
      if (n.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && VIEW_NS.equals(n.getNamespaceURI())
          && name.equals(n.getLocalName())) {
        all.add((Element) n);
      }
    }
    return all;
  }

  /** The realizer element of the given name in a data element of the node or edge element. */
  private static Element viewElement(Element e, String name) {
    for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      // Every data element is searched whatever its key, and the first one holding the element
      // wins.
      if (isGraphMl(n, "data")) {
        Element found = child((Element) n, VIEW_NS, name);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static double number(Element e, String name, double fallback) throws ReadException {
    if (!e.hasAttribute(name)) {
      return fallback;
    }
    try {
      // parseDouble trims surrounding whitespace and accepts forms like 1e3, so " 12 " reads as
      // 12.
      return Double.parseDouble(e.getAttribute(name));
    } catch (NumberFormatException ex) {
      throw new ReadException(e.getLocalName() + " " + name + ": not a number: " + e.getAttribute(name), ex);
    }
  }

  private static Point point(Element e) throws ReadException {
    return new Point(number(e, "x", 0), number(e, "y", 0));
  }

  /** The colour of the attribute; null for {@code none}; the fallback when it is missing. */
  private static Color color(Element e, String name, Color fallback) throws ReadException {
    String hex = e.getAttribute(name);
    if (!e.hasAttribute(name)) {
      return fallback;
    }
    if ("none".equals(hex)) {
      return null;
    }
    try {
      // Any runtime failure of the hex conversion becomes a ReadException that names the value.
      return GmlFormat.hexToColor(hex);
    } catch (RuntimeException ex) {
      throw new ReadException("bad colour " + hex, ex);
    }
  }

  private static LineType lineType(Element e, LineType fallback) throws ReadException {
    // A missing lineWidth is passed as null, so StyleNames can tell it from a given width;
    // lineStyle is passed the same way.
    Double width = e.hasAttribute("lineWidth") ? number(e, "lineWidth", 1) : null;
    return StyleNames.lineType(width, e.hasAttribute("lineStyle") ? e.getAttribute("lineStyle") : null,
        fallback);
  }
}
