/*
 * write first numbers every node in cursor order, then writes the header and a graph section in
 * which all node sections come before any edge section. The ids map lives on the instance and is
 * cleared at the start of each write, so one GraphWriter must not serve two writes at once.
 * writeNode and writeEdge are protected for subclasses; the private helpers fix the key names that
 * ParseContext reads back.
 */
package app.format.gml;

import app.format.GmlFormat;
import app.format.StyleNames;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.tree.ClusterHelper;
import app.table.EdgeDiagram;
import app.table.EdgeRealizer;
import app.table.Graph;
import app.table.LineType;
import app.table.Selectable;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts a graph out as GML: a Creator and Version attribute, then one {@code graph} section with a
 * {@code node} section for every node and an {@code edge} section for every edge. Nodes are
 * numbered in the order of the graph's node cursor.
 * <ul>
 * <li>node: {@code id}, {@code label} (the first label's text), {@code isGroup 1} for a group
 * node, {@code gid} (the id of the group it lies in), a {@code graphics} section with the centre
 * {@code x}, {@code y}, the size {@code w}, {@code h}, the colours {@code fill}, {@code fill2},
 * {@code outline} ({@code hasFill 0}, {@code hasOutline 0} when there is none) and the outline's
 * {@code outlineWidth} and {@code outlineStyle}, and a {@code LabelGraphics} section per label.</li>
 * <li>edge: {@code source}, {@code target}, {@code label}, a {@code graphics} section with the line
 * colour as {@code fill}, its {@code width} and {@code style}, the {@code arrow} ends and a
 * {@code Line} of {@code point}s: the source port, the bends and the target port, and a
 * {@code LabelGraphics} section per label.</li>
 * </ul>
 * Colours are written by {@link GmlFormat#colorToHex(Color)}.
 */
public class GraphWriter {
  /** The ids of the nodes being written. */
  private final Map<Node, Integer> ids = new HashMap<>();

  /** Writes the graph to the stream writer. */
  public void write(Graph graph, GmlStreamWriter out) throws IOException {
    // Clearing drops the numbers of an earlier graph, so ids always match this graph's node
    // cursor.
    ids.clear();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      ids.put(nc.node(), ids.size());
    }
    ClusterHelper helper = graph.getClusterHelper();
    out.writeString("Creator", "app.format.GmlFormat");
    out.writeString("Version", "1.0");
    out.beginSection("graph");
    if (helper != null) {
      // hierarchic 1 marks a graph that has a cluster helper; directed is always written as 1.
      out.writeInt("hierarchic", 1);
    }
    out.writeInt("directed", 1);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      writeNode(graph, helper, nc.node(), out);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      writeEdge(graph, ec.edge(), out);
    }
    out.endSection();
  }

  protected void writeNode(Graph graph, ClusterHelper helper, Node2 node, GmlStreamWriter out) {
    EdgeRealizer r = graph.getRealizer(node);
    out.beginSection("node");
    out.writeInt("id", ids.get(node));
    // Only the first label goes under the plain label key. Every label, the first included, also
    // gets its own LabelGraphics section below.
    if (r.labelCount() > 0) {
      out.writeString("label", r.getLabel(0).getText());
    }
    if (helper != null) {
      if (helper.isGroupNode(node)) {
        out.writeInt("isGroup", 1);
      }
      Node2 parent = helper.getParentNode(node);
      // a parent left out of the written graph, or a folder around it, is not written
      if (parent != null && ids.containsKey(parent)) {
        out.writeInt("gid", ids.get(parent));
      }
    }
    out.beginSection("graphics");
    // x and y are the centre, not the corner, and ParseContext reads them back as the centre.
    out.writeDouble("x", r.getCenterX());
    out.writeDouble("y", r.getCenterY());
    out.writeDouble("w", r.getWidth());
    out.writeDouble("h", r.getHeight());
    out.writeString("type", "rectangle");
    // A missing fill or outline colour is written as hasFill 0 or hasOutline 0 rather than left
    // out, because on reading an absent key keeps the default realizer's colour.
    writeColor(out, "fill", "hasFill", r.getFillColor());
    // A missing secondary colour is simply left out, so reading keeps whatever the default
    // realizer has.
    if (r.getSecondaryColor() != null) {
      out.writeString("fill2", GmlFormat.colorToHex(r.getSecondaryColor()));
    }
    writeColor(out, "outline", "hasOutline", r.getLineColor());
    writeLineType(out, "outlineWidth", "outlineStyle", r.getLineType());
    if (!r.isVisible()) {
      out.writeInt("visible", 0);
    }
    out.endSection();
    for (int i = 0; i < r.labelCount(); i++) {
      writeLabel(out, r.getLabel(i));
    }
    out.endSection();
  }

  protected void writeEdge(Graph graph, Edge edge, GmlStreamWriter out) {
    EdgeDiagram r = graph.getRealizer(edge);
    out.beginSection("edge");
    out.writeInt("source", ids.get(edge.source()));
    out.writeInt("target", ids.get(edge.target()));
    if (r.labelCount() > 0) {
      out.writeString("label", r.getLabel(0).getText());
    }
    out.beginSection("graphics");
    // The edge's line colour goes under the key fill, where readEdge in ParseContext looks for it.
    writeColor(out, "fill", "hasFill", r.getLineColor());
    writeLineType(out, "width", "style", r.getLineType());
    out.writeString("arrow", StyleNames.arrows(r.getSourceArrow(), r.getTargetArrow()));
    if (!r.isVisible()) {
      out.writeInt("visible", 0);
    }
    out.beginSection("Line");
    // The Line always holds at least two points: the source port first, the target port last, and
    // the bends between. This lets ParseContext tell ports from bends.
    writePoint(out, r.sourcePoint().x, r.sourcePoint().y);
    for (int i = 0; i < r.bendCount(); i++) {
      writePoint(out, r.getBend(i).getX(), r.getBend(i).getY());
    }
    Point target = r.targetPoint();
    writePoint(out, target.x, target.y);
    out.endSection();
    out.endSection();
    for (int i = 0; i < r.labelCount(); i++) {
      writeLabel(out, r.getLabel(i));
    }
    out.endSection();
  }

  private static void writePoint(GmlStreamWriter out, double x, double y) {
    out.beginSection("point");
    out.writeDouble("x", x);
    out.writeDouble("y", y);
    out.endSection();
  }

  private static void writeLabel(GmlStreamWriter out, Selectable label) {
    out.beginSection("LabelGraphics");
    out.writeString("text", label.getText());
    if (!label.isVisible()) {
      out.writeInt("visible", 0);
    }
    out.endSection();
  }

  /** Writes the colour, or the flag with 0 when there is none. */
  private static void writeColor(GmlStreamWriter out, String key, String flag, Color color) {
    if (color == null) {
      // Null is the only case that writes the flag instead of a hex string.
      out.writeInt(flag, 0);
    } else {
      out.writeString(key, GmlFormat.colorToHex(color));
    }
  }

  private static void writeLineType(GmlStreamWriter out, String widthKey, String styleKey,
      LineType type) {
    // The width is always written as 1 or 2; the style is written only when dashed.
    out.writeInt(widthKey, StyleNames.lineWidth(type));
    if (StyleNames.isDashed(type)) {
      out.writeString(styleKey, "dashed");
    }
  }
}
