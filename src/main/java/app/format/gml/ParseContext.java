/*
 * Collects the whole parse into a tree of Section objects and adds nothing to the graph until
 * finish. beginSection pushes onto the open stack and endSection pops it; attributes go to the top
 * of the stack, or to root. build makes all nodes, then applies group ids, then makes edges.
 * readNode and readEdge copy graphics and labels onto the realizers the graph created with its
 * defaults.
 */
package app.format.gml;

import app.format.GmlFormat;
import app.format.StyleNames;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import app.table.EdgeDiagram;
import app.table.EdgeRealizer;
import app.table.Graph;
import app.table.LineType;
import app.table.NodeLabel;
import app.table.Port;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the sections and attributes a parser reads, in the order of the file, and when the
 * parser {@link #finish()}es builds the nodes and edges of the first {@code graph} section into the
 * graph, which keeps what it held before. It reads what {@link GraphWriter} writes; keys it does
 * not know are passed over, and an attribute that is missing leaves what the default realizer of
 * the graph gives. Nodes need an {@code id}, edges a {@code source} and {@code target} among them,
 * or the file is refused with an IOException.
 */
public class ParseContext {
  private final Graph graph;
  /**
   * The unnamed top level, holding everything outside any section, such as Creator and Version.
   */
  private final Section root = new Section("");
  private final List<Section> open = new ArrayList<>();

  public ParseContext(Graph graph) {
    this.graph = graph;
  }

  /** The graph being filled. */
  public Graph getGraph() {
    return graph;
  }

  /** A section with the given key begins; what follows until its end belongs to it. */
  public void beginSection(String key) throws IOException {
    Section s = new Section(key);
    // A section is attached to its parent when it opens, so it keeps its place in the parent's
    // order.
    current().add(key, s);
    open.add(s);
  }

  public void endSection() throws IOException {
    if (open.isEmpty()) {
      throw new IOException("section closed that was not open");
    }
    open.remove(open.size() - 1);
  }

  /** An attribute of the current section; the value is an Integer, a Double or a String. */
  public void attribute(String key, Object value) throws IOException {
    current().add(key, value);
  }

  private Section current() {
    return open.isEmpty() ? root : open.get(open.size() - 1);
  }

  /** Builds the graph from what was read. */
  public void finish() throws IOException {
    if (!open.isEmpty()) {
      throw new IOException("section " + current().key + " not closed");
    }
    Section g = findGraph(root);
    if (g == null) {
      throw new IOException("no graph section");
    }
    build(g);
  }

  private static Section findGraph(Section s) {
    // The search is depth first: a graph directly in a section wins over a nested one, and earlier
    // subsections are searched before later ones.
    Section g = s.section("graph");
    for (int i = 0; g == null && i < s.values.size(); i++) {
      if (s.values.get(i) instanceof Section) {
        g = findGraph((Section) s.values.get(i));
      }
    }
    return g;
  }

  private void build(Section g) throws IOException {
    // Ids are compared with equals on the parsed values, so an id read as Integer 1 and one read
    // as Double 1.0 are different nodes; gid, source and target match the same way.
    Map<Object, Node2> ids = new HashMap<>();
    Map<Node2, Object> gids = new LinkedHashMap<>();
    ClusterHelper helper = graph.getClusterHelper();
    for (Section s : g.sections("node")) {
      Object id = s.get("id");
      if (id == null) {
        throw new IOException("node without id");
      }
      // A repeated id is refused before its node is made, but nodes from earlier sections are
      // already in the graph.
      if (ids.containsKey(id)) {
        throw new IOException("node id " + id + " given twice");
      }
      Node2 node;
      // Any non-zero isGroup, such as 1 or 2.5, makes a group node. A cluster helper is created on
      // first need and then reused.
      if (s.number("isGroup", 0) != 0) {
        if (helper == null) {
          helper = new ClusterHelper(graph);
        }
        node = helper.createGroupNode(graph);
      } else {
        node = graph.createNode();
      }
      ids.put(id, node);
      if (s.get("gid") != null) {
        gids.put(node, s.get("gid"));
      }
      readNode(graph.getRealizer(node), s);
    }
    // Groups are applied only after every node exists, so a gid may name a node that comes later
    // in the file. Each node is moved on its own, in file order.
    for (Map.Entry<Node2, Object> e : gids.entrySet()) {
      Node2 parent = ids.get(e.getValue());
      if (parent == null) {
        throw new IOException("unknown group id " + e.getValue());
      }
      if (helper == null) {
        helper = new ClusterHelper(graph);
      }
      helper.moveToGroup(new NodeList2(e.getKey()), parent);
    }
    for (Section s : g.sections("edge")) {
      Node2 source = ids.get(s.get("source"));
      Node2 target = ids.get(s.get("target"));
      if (source == null || target == null) {
        throw new IOException("edge between unknown nodes " + s.get("source") + ", " + s.get("target"));
      }
      // A missing source or target key looks up null, finds no node, and is refused above.
      readEdge(graph.createEdge(source, target), s);
    }
  }

  private void readNode(EdgeRealizer r, Section s) throws IOException {
    Section gr = s.section("graphics");
    if (gr != null) {
      // Each missing key keeps the realizer's current value. The centre is set after the size, so
      // the final centre is the one in the file even if setSize moves the node.
      r.setSize(gr.number("w", r.getWidth()), gr.number("h", r.getHeight()));
      r.setCenter(gr.number("x", r.getCenterX()), gr.number("y", r.getCenterY()));
      r.setFillColor(color(gr, "fill", "hasFill", r.getFillColor()));
      r.setSecondaryColor(color(gr, "fill2", "hasFill2", r.getSecondaryColor()));
      r.setLineColor(color(gr, "outline", "hasOutline", r.getLineColor()));
      r.setLineType(lineType(gr, "outlineWidth", "outlineStyle", r.getLineType()));
      r.setVisible(gr.number("visible", r.isVisible() ? 1 : 0) != 0);
    }
    List<Section> labels = s.sections("LabelGraphics");
    // Existing labels, such as those from the default realizer, are removed only when the file
    // gives labels of its own.
    if (!labels.isEmpty() || s.get("label") != null) {
      while (r.labelCount() > 0) {
        r.removeLabel(r.getLabel(0));
      }
    }
    // The plain label key makes a label only when there are no LabelGraphics sections. A file from
    // GraphWriter, which writes both, therefore does not get its first label twice.
    if (labels.isEmpty() && s.get("label") != null) {
      r.addLabel(new NodeLabel(s.get("label").toString()));
    }
    for (Section l : labels) {
      // r.labelCount() is the index the new label will take, so only the first LabelGraphics
      // section without text borrows the element's label.
      NodeLabel label = new NodeLabel(labelText(s, l, r.labelCount()));
      label.setVisible(l.number("visible", 1) != 0);
      r.addLabel(label);
    }
  }

  private void readEdge(Edge edge, Section s) throws IOException {
    EdgeDiagram r = graph.getRealizer(edge);
    Section gr = s.section("graphics");
    if (gr != null) {
      r.setLineColor(color(gr, "fill", "hasFill", r.getLineColor()));
      r.setLineType(lineType(gr, "width", "style", r.getLineType()));
      Object arrow = gr.get("arrow");
      if (arrow != null) {
        r.setSourceArrow(StyleNames.sourceArrow(arrow));
        r.setTargetArrow(StyleNames.targetArrow(arrow));
      }
      r.setVisible(gr.number("visible", r.isVisible() ? 1 : 0) != 0);
      Section line = gr.section("Line");
      List<Section> points = line == null ? new ArrayList<>() : line.sections("point");
      // the first and last point are the ports, the others the bends
      if (points.size() >= 2) {
        r.clearBends();
        for (int i = 1; i < points.size() - 1; i++) {
          r.addBend(points.get(i).number("x", 0), points.get(i).number("y", 0));
        }
        Section first = points.get(0);
        Section last = points.get(points.size() - 1);
        graph.setSourcePoint(edge, new Point(first.number("x", 0), first.number("y", 0)));
        graph.setTargetPoint(edge, new Point(last.number("x", 0), last.number("y", 0)));
      }
    }
    List<Section> labels = s.sections("LabelGraphics");
    if (!labels.isEmpty() || s.get("label") != null) {
      while (r.labelCount() > 0) {
        r.removeLabel(r.getLabel(0));
      }
    }
    if (labels.isEmpty() && s.get("label") != null) {
      r.addLabel(new Port(s.get("label").toString()));
    }
    for (Section l : labels) {
      Port label = new Port(labelText(s, l, r.labelCount()));
      label.setVisible(l.number("visible", 1) != 0);
      r.addLabel(label);
    }
  }

  /** The text of the label section; the first one without text takes the element's label. */
  private static String labelText(Section element, Section label, int index) {
    Object text = label.get("text");
    if (text == null && index == 0) {
      text = element.get("label");
    }
    return text == null ? "" : text.toString();
  }

  /** The colour under the key; null when the flag is 0; the fallback when neither is given. */
  private static Color color(Section s, String key, String flag, Color fallback) throws IOException {
    // The flag defaults to 1, so only an explicit 0 gives no colour. It is checked before the key,
    // so hasFill 0 wins over a given fill.
    if (s.number(flag, 1) == 0) {
      return null;
    }
    Object hex = s.get(key);
    if (hex == null) {
      return fallback;
    }
    try {
      return GmlFormat.hexToColor(hex.toString());
    } catch (RuntimeException ex) {
      // Any RuntimeException from hexToColor is reported as an IOException that names the value.
      throw new IOException("bad colour " + hex, ex);
    }
  }

  private static LineType lineType(Section s, String widthKey, String styleKey, LineType fallback)
      throws IOException {
    // A present width, such as width 2, becomes 2.0, and StyleNames picks LINE_2; a non-numeric
    // string is refused by number.
    Double width = s.get(widthKey) == null ? null : s.number(widthKey, 1);
    return StyleNames.lineType(width, s.get(styleKey), fallback);
  }

  /** A section as read: its keys with their values, in the order of the file. */
  private static final class Section {
    final String key;
    /**
     * Parallel lists keep duplicate keys and file order, which a map would lose; a section with
     * two label keys keeps both.
     */
    final List<String> keys = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    Section(String key) {
      this.key = key;
    }

    void add(String key, Object value) {
      keys.add(key);
      values.add(value);
    }

    /** The first value under the key that is not a section, or null. */
    Object get(String key) {
      for (int i = 0; i < keys.size(); i++) {
        // Plain values and sections under the same key are kept apart, so get never returns a
        // section.
        if (keys.get(i).equals(key) && !(values.get(i) instanceof Section)) {
          return values.get(i);
        }
      }
      return null;
    }

    /** The first section under the key, or null. */
    Section section(String key) {
      List<Section> all = sections(key);
      return all.isEmpty() ? null : all.get(0);
    }

    List<Section> sections(String key) {
      List<Section> all = new ArrayList<>();
      for (int i = 0; i < keys.size(); i++) {
        if (keys.get(i).equals(key) && values.get(i) instanceof Section) {
          all.add((Section) values.get(i));
        }
      }
      return all;
    }

    /** The number under the key, or the fallback when there is none. */
    double number(String key, double fallback) throws IOException {
      Object value = get(key);
      if (value == null) {
        return fallback;
      }
      if (value instanceof Number) {
        return ((Number) value).doubleValue();
      }
      try {
        // A string that reads as a number, such as "12.5", is accepted too.
        return Double.parseDouble(value.toString());
      } catch (NumberFormatException ex) {
        throw new IOException(this.key + " " + key + ": not a number: " + value, ex);
      }
    }
  }
}
