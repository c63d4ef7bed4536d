/*
 * Models a node port as an offset from the owning realizer's centre, plus a size, a selection
 * state and visibility. Static helpers bind edge ends to ports and look those bindings up; the
 * bindings are kept on the edge's Group. getPoint derives the position from the realizer's centre
 * on every call, and getBounds, contains, paint and the clip test all build on it. The bound-edge
 * cursors scan the node's edges and ask find about each end, so a binding counts only while the
 * port still belongs to that end's node. writeState and readState carry only the offsets.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.geom.Point;
import app.geom.Rect;
import app.graph.ColorList;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;

/**
 * A port of a node: a small box whose centre is given as an offset from the centre of the node,
 * so it moves with the node. The ends of edges at the node can be bound to it; the edge realizer
 * keeps which port each of its ends is bound to.
 */
public class Annotation implements Item {
  /**
   * addPort sets this owner and removePort clears it. Node, graph and position are all reached
   * through it.
   */
  CacheFlags owner;
  double offsetX;
  double offsetY;
  /**
   * New ports are 6 by 6. The copy constructor carries size and visibility, but not selection or
   * owner.
   */
  double width = 6;
  double height = 6;
  boolean selected;
  boolean visible = true;

  public Annotation() {
  }

  public Annotation(double offsetX, double offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public Annotation(Annotation template) {
    this(template.offsetX, template.offsetY);
    width = template.width;
    height = template.height;
    visible = template.visible;
  }

  /** The realizer of the node, or null. */
  public EdgeRealizer getRealizer() {
    return (EdgeRealizer) owner;
  }

  public Node2 getNode() {
    return owner == null ? null : owner.getNode();
  }

  /** A port has no mode. */
  public int getMode() {
    return 0;
  }

  public Graph getGraph() {
    return owner == null ? null : owner.getGraph();
  }

  public double getOffsetX() {
    return offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }

  public void setOffset(double offsetX, double offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  /** The centre of the port in graph coordinates. */
  public Point getPoint() {
    // Without an owner, the offset is measured from the origin. Example: a realizer at (10, 20)
    // sized 30 by 30 has its centre at (25, 35), so offset (15, 0) puts the port at (40, 35).
    double cx = owner == null ? 0 : owner.getCenterX();
    double cy = owner == null ? 0 : owner.getCenterY();
    return new Point(cx + offsetX, cy + offsetY);
  }

  public Rect getBounds() {
    Point p = getPoint();
    return new Rect(p.x - width / 2, p.y - height / 2, width, height);
  }

  public boolean contains(double px, double py) {
    // The comparisons are inclusive, so a point on the border counts as inside.
    Rect box = getBounds();
    return px >= box.getX() && px <= box.getX() + box.getWidth() && py >= box.getY()
        && py <= box.getY() + box.getHeight();
  }

  public boolean isSelected() {
    return selected;
  }

  /** Changes the selection state; a change is reported to the graph. */
  public void setSelected(boolean selected) {
    // Setting the state it already has fires nothing.
    if (this.selected != selected) {
      this.selected = selected;
      Graph graph = getGraph();
      if (graph != null) {
        // The port itself is passed to the graph's selection notification, not its node.
        graph.fireSelectionChanged(this);
      }
    }
  }

  public boolean isVisible() {
    return visible;
  }

  /** Whether the port can be selected: while it is visible. */
  public boolean isSelectable() {
    return isVisible();
  }

  /** Whether the port and its realizer are visible. */
  public boolean isShown() {
    return isVisible() && owner != null && owner.isVisible();
  }

  /** Whether the port is shown and lies in the clip of the graphics context, if it has one. */
  public static boolean isVisible(Annotation port, Graphics2D g) {
    Shape clip = g.getClip();
    // The port box is converted because Shape.intersects takes a Rectangle2D. A null clip means
    // the whole area is painted, so only the shown test matters then.
    return port.isShown() && (clip == null || clip.intersects(CacheFlags.rect(port.getBounds())));
  }

  /** The box of the port in graph coordinates: where a realizer that paints it must stand. */
  public static Rect getOffset(Annotation port) {
    return port.getBounds();
  }

  // bound edge ends

  /** The port the source end of the edge realizer is bound to, or null. */
  public static Annotation sourceOf(Group group) {
    return group.sourceAnnotation;
  }

  public static Annotation targetOf(Group group) {
    return group.targetAnnotation;
  }

  public static Annotation startAnnotation(Group group) {
    return sourceOf(group);
  }

  public static Annotation endAnnotation(Group group) {
    return targetOf(group);
  }

  /** Binds the source end of the edge realizer to the port; null frees it. */
  public static void setStartAnnotation(Annotation port, Group group) {
    // Only the edge's Group records the binding, and the port keeps no list of its edges. That is
    // why the cursor methods below must scan the node's edges.
    group.sourceAnnotation = port;
  }

  public static void setEndAnnotation(Annotation port, Group group) {
    group.targetAnnotation = port;
  }

  /**
   * The port the source or target end of the edge is bound to, or null; a port that no longer
   * belongs to the node at that end does not count.
   */
  public static Annotation find(Graph graph, Edge edge, boolean source) {
    Group group = graph.getGroup(edge);
    Annotation port = source ? sourceOf(group) : targetOf(group);
    // A port counts only if its node is the node at the requested end. A binding left on a port
    // that has since moved to another node therefore yields null.
    return port != null && port.getNode() == (source ? edge.source() : edge.target()) ? port : null;
  }

  public static Annotation lookup(Graph graph, Edge edge, boolean source) {
    return find(graph, edge, source);
  }

  /** An edge end port at the offset of the node port. */
  public static Port2 unwrap(Annotation port) {
    // Only the offsets are carried over; the port's size, visibility and selection are not.
    return new Port2(port.offsetX, port.offsetY);
  }

  /** Moves the node port to the offset of the edge end port. */
  public static void setValue(Annotation port, Port2 end) {
    // The end port's x and y become the new offsets from the node's centre.
    port.setOffset(end.getX(), end.getY());
  }

  /** The edges whose source end is bound to this port. */
  public EdgeCursor getSourceCursor() {
    return boundEdges(true, false);
  }

  /** The edges whose target end is bound to this port. */
  public EdgeCursor getTargetCursor() {
    return boundEdges(false, true);
  }

  /** The edges with an end bound to this port, each once. */
  public EdgeCursor getEndpoints() {
    return boundEdges(true, true);
  }

  /**
   * Walks every edge at the port's node and keeps each edge where a requested end resolves,
   * through find, to this port.
   */
  private EdgeCursor boundEdges(boolean sources, boolean targets) {
    List<Edge> found = new ArrayList<>();
    Node2 node = getNode();
    Graph graph = getGraph();
    // A port with no node, or whose node has no graph, yields an empty cursor.
    if (node != null && graph != null) {
      for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
        Edge edge = ec.edge();
        // The contains check keeps an edge once when both its ends are bound here, as on a
        // self-loop. Each check scans the list, so the cost grows with the square of the number of
        // matches.
        if (!found.contains(edge) && (sources && find(graph, edge, true) == this
            || targets && find(graph, edge, false) == this)) {
          found.add(edge);
        }
      }
    }
    return new EdgeCursor(new ColorList<>(found));
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void paint(Graphics2D g) {
    // Only the port's own flag is checked here. The realizer's paint method already skips
    // realizers that are not visible.
    if (isVisible()) {
      g.setColor(isSelected() ? Color.red : Color.black);
      g.fill(CacheFlags.rect(getBounds()));
    }
  }

  /**
   * Only the offsets are stored. After a read, size, visibility and selection keep the values the
   * new port was constructed with.
   */
  void writeState(ObjectOutputStream out) throws IOException {
    out.writeDouble(offsetX);
    out.writeDouble(offsetY);
  }

  void readState(ObjectInputStream in) throws IOException {
    offsetX = in.readDouble();
    offsetY = in.readDouble();
  }
}
