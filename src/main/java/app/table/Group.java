/*
 * Holds an edge's geometry and look, and derives from them the visible path that painting, hit
 * tests and bounds all share. Every port getter and getLayout first reconciles the ports with the
 * layout's port offsets, so callers always read values the two agree on. The visible path is
 * cached together with a key built from the end node boxes and the control points. A call to
 * invalidate, or any change to that key, rebuilds the path on its next use. Bends are stored once,
 * in the layout, and the handle list is brought into line with them lazily whenever it is asked
 * for. State is written and read in one fixed order behind a version byte.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.format.FormatVersionException;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.EdgeLayout;

/**
 * The edge realizer: the path of an edge from its source port through its bends to its target
 * port, with its line, arrows, labels, visibility and selection state. {@link Diagram} and
 * {@link EdgeDiagram} are the names its callers use; every edge realizer is an
 * {@code EdgeDiagram}, which is the type the graph hands out.
 * <p>
 * The ports are offsets from the centres of the end nodes, so the path follows the nodes. The bend
 * coordinates live in the realizer's {@link EdgeLayout}, which the graph hands to layouters; the
 * {@link Handle}s are kept in step with it and keep their identity while bends are added or removed
 * through the realizer.
 * The ports and the port offsets of the layout are kept in step too: whichever of them changed
 * since they last agreed wins. The visible path starts and ends where it enters the boxes of the
 * end nodes.
 */
public abstract class Group {
  /** How far from the path a point may lie and still hit the edge. */
  static final double HIT_DISTANCE = 3;

  /**
   * The edge this realizer draws. It is null until bindEdge is called, and while it is null every
   * graph, end realizer and selection event lookup yields nothing.
   */
  LabelledEdge edge;
  /**
   * Offsets of the ends from their node centres. They are replaced only through setSourcePort and
   * setTargetPort, which also make this realizer their owner.
   */
  AxisScale sourcePort;
  AxisScale targetPort;
  /** The node ports the ends are bound to, or null; see {@link Annotation#find}. */
  Annotation sourceAnnotation;
  Annotation targetAnnotation;
  /**
   * Handles mirroring the layout's bends. Only bendMoved reads this list directly; every other
   * caller goes through bendList, so the list is resized or refreshed first.
   */
  private final HandleList handles = new HandleList();
  /**
   * The only store of the bend coordinates. The handles are derived from it; the one write in the
   * other direction is bendMoved.
   */
  private final EdgeLayout layout = new EdgeLayout();
  /** The port offsets as the ports and the layout last agreed on them. */
  private Point seenSource;
  /**
   * seenSource and seenTarget are null after their port is replaced, so the next sync keeps that
   * port's offset.
   */
  private Point seenTarget;
  /**
   * Labels of the edge. addLabel and removeLabel keep each label's owner pointing at this realizer
   * for as long as the label is in the list.
   */
  final List<Anchor> labels = new ArrayList<>();
  Color lineColor = Color.black;
  LineType lineType = LineType.LINE_1;
  ArrowType sourceArrow = ArrowType.NONE;
  ArrowType targetArrow = ArrowType.NONE;
  boolean visible = true;
  boolean selected;
  /**
   * The cached visible path, held as the first segment of a chain. A null value means validatePath
   * must rebuild it.
   */
  private ShapeSource path;
  /**
   * The clipped end points and the bend points the cached path was built from, read by contains,
   * intersects, addBounds and paint.
   */
  private List<Point> pathPoints;
  /**
   * The key the cache was built for. It is compared element by element with a freshly computed key
   * before the cache is reused.
   */
  private double[] pathKey;
  /**
   * Starts at 0, the plain state.
   */
  private byte state;

  Group() {
    // The new ports go through the setters, so ownership, the sync marker and the cache are all
    // set up the same way as for any later port.
    setSourcePort(new AxisScale());
    setTargetPort(new AxisScale());
  }

  /** A realizer with the ports, bends, labels, line, arrows and visibility of the template. */
  Group(Group template) {
    // Ports are copied rather than shared, because a port records a single owner. Bend points go
    // straight into the layout, and the handles are created later by bendList. The edge binding
    // and the selection are not copied, so the copy starts unbound and unselected.
    setSourcePort(template.getSourcePort().copy());
    setTargetPort(template.getTargetPort().copy());
    layout.getPoints().addAll(template.layout.getPoints());
    for (int i = 0; i < template.labelCount(); i++) {
      // Each label is copied, and addLabel makes the copy owned by this realizer.
      addLabel(new Port(template.getLabel(i)));
    }
    lineColor = template.lineColor;
    lineType = template.lineType;
    sourceArrow = template.sourceArrow;
    targetArrow = template.targetArrow;
    visible = template.visible;
  }

  /** A new realizer of this realizer's type that copies the given one. */
  public abstract EdgeDiagram copy(Group template);

  public EdgeDiagram createCopy() {
    // Delegates to the subclass's copy, so the result has the runtime type of this realizer.
    return copy(this);
  }

  public EdgeDiagram duplicate() {
    return createCopy();
  }

  /** The realizer a copy of the edge is drawn with: a copy of this one, bound to no edge yet. */
  public EdgeDiagram getTarget() {
    return createCopy();
  }

  void bindEdge(LabelledEdge edge) {
    this.edge = edge;
  }

  public Edge getEdge() {
    return edge;
  }

  public Edge edge() {
    return getEdge();
  }

  /** Whether the realizer draws an edge of a graph. */
  public boolean isValid() {
    return getGraph() != null;
  }

  /** The graph of the edge, or null while the realizer is unbound or the edge is removed. */
  public Graph getGraph() {
    return edge == null ? null : edge.getGraph();
  }

  /** The path of the edge as a layouter sees it: the bends and the port offsets. */
  public EdgeLayout getLayout() {
    // Reconciles first, so a layouter sees the current port offsets. Any change the layouter makes
    // to those offsets reaches the ports on the next sync.
    syncPorts();
    return layout;
  }

  private void syncPorts() {
    // Keeps each port and its layout offset equal. The value they agree on is also remembered for
    // the next comparison.
    seenSource = sync(sourcePort, layout.getSourcePoint(), seenSource);
    layout.setSourcePoint(seenSource);
    seenTarget = sync(targetPort, layout.getTargetPoint(), seenTarget);
    layout.setTargetPoint(seenTarget);
  }

  /** The offset port and layout agree on: the port's when it moved, else the layout's. */
  private static Point sync(Port2 port, Point inLayout, Point seen) {
    Point inPort = new Point(port.x, port.y);
    // The layout wins only when the port still holds the last agreed value and the layout does
    // not. Example: with agreed (0,0), port (0,0) and layout (5,0), the port becomes (5,0). With
    // port (2,0) instead, the port wins and syncPorts writes (2,0) into the layout. A null agreed
    // value, as after a port is replaced, never equals the port, so the port wins.
    if (inPort.equals(seen) && !inLayout.equals(seen)) {
      port.x = inLayout.x;
      port.y = inLayout.y;
      return inLayout;
    }
    return inPort;
  }

  /** Drops the cached path, so it is computed again. */
  public void invalidate() {
    // Only the path is dropped. pathPoints and pathKey stay until validatePath replaces all three
    // together.
    path = null;
  }

  // ends

  public AxisScale getSourcePort() {
    // Synced before returning, so a change a layouter made to the offsets shows in the port.
    syncPorts();
    return sourcePort;
  }

  public AxisScale getTargetPort() {
    syncPorts();
    return targetPort;
  }

  /**
   * Like every alias below, this goes through getSourcePort or getTargetPort and so syncs as well.
   */
  public AxisScale sourceAxis() {
    return getSourcePort();
  }

  public AxisScale getSourceHandle() {
    return getSourcePort();
  }

  public AxisScale getTargetHandle() {
    return getTargetPort();
  }

  public AxisScale targetAxis() {
    return getTargetPort();
  }

  /** Takes the port, or an {@link AxisScale} copy of it when it is a plain {@link Port2}. */
  public void setSourcePort(Port2 port) {
    // A port that is already an AxisScale is taken as it is, not copied, so the caller's object
    // becomes this realizer's port.
    sourcePort = port instanceof AxisScale ? (AxisScale) port : new AxisScale(port);
    // The owner cast requires this realizer to be a Diagram.
    sourcePort.setOwner((Diagram) this);
    // Clearing the agreed value makes the next sync keep the new port's offset and push it into
    // the layout.
    seenSource = null;
    // The ports give the path its end points, so the cached path must be dropped.
    invalidate();
  }

  public void setTargetPort(Port2 port) {
    targetPort = port instanceof AxisScale ? (AxisScale) port : new AxisScale(port);
    targetPort.setOwner((Diagram) this);
    seenTarget = null;
    invalidate();
  }

  /** Sets the source port, which also paints that end; see {@link EmptyPainter}. */
  public void setSourcePainter(Port2 port) {
    setSourcePort(port);
  }

  public void setTargetPainter(Port2 port) {
    setTargetPort(port);
  }

  public AxisScale getSourceEntry() {
    return getSourcePort();
  }

  public void setSourceEntry(Port2 port) {
    setSourcePort(port);
  }

  public AxisScale getTargetEntry() {
    return getTargetPort();
  }

  public void setTargetEntry(Port2 port) {
    setTargetPort(port);
  }

  static EdgeRealizer realizerOf(Node node) {
    // Only a LabelledNode has a realizer here. Any other node yields null, and that end then
    // behaves as if the realizer were unbound.
    return node instanceof LabelledNode ? ((LabelledNode) node).realizer : null;
  }

  /** The realizer of the source node, or null while the realizer is unbound. */
  public EdgeRealizer getSourceRealizer() {
    return edge == null ? null : realizerOf(edge.source());
  }

  public EdgeRealizer getTargetRealizer() {
    return edge == null ? null : realizerOf(edge.target());
  }

  public EdgeRealizer sourceRealizer() {
    return getSourceRealizer();
  }

  public EdgeRealizer targetRealizer() {
    return getTargetRealizer();
  }

  /** Where the source port is, in graph coordinates. */
  public Point sourcePoint() {
    syncPorts();
    EdgeRealizer r = getSourceRealizer();
    // Without a source node realizer, the port's own coordinates are used as they stand. With one,
    // the port converts itself through toPoint.
    return r == null ? new Point(sourcePort.getX(), sourcePort.getY()) : sourcePort.toPoint();
  }

  public Point targetPoint() {
    syncPorts();
    EdgeRealizer r = getTargetRealizer();
    return r == null ? new Point(targetPort.getX(), targetPort.getY()) : targetPort.toPoint();
  }

  // bends

  /** The handles, made to match the bend coordinates of the layout. */
  HandleList bendList() {
    app.geom.PointList points = layout.getPoints();
    // Sizes differ after clearBends or after a layouter adds or removes points. In that case every
    // handle is recreated, and the old handle objects are no longer found by indexOf. Equal sizes
    // keep the handle objects and only copy coordinates in order, which is how handles keep their
    // identity.
    if (points.size() != handles.size()) {
      handles.clear();
      for (Point p : points) {
        handles.add(new Handle((Diagram) this, p.x, p.y));
      }
    } else {
      int i = 0;
      for (Point p : points) {
        MovablePoint h = handles.get(i++);
        h.x = p.x;
        h.y = p.y;
      }
    }
    return handles;
  }

  public int bendCount() {
    return layout.getPoints().size();
  }

  public int handleCount() {
    return bendCount();
  }

  public int size() {
    return bendCount();
  }

  /** The fewest bends the path needs: a polyline needs none. */
  public int minCount() {
    return 0;
  }

  public Handle getBend(int i) {
    return (Handle) bendList().get(i);
  }

  public Handle bendAt(int i) {
    return getBend(i);
  }

  public Handle firstBend() {
    // Returns null for an edge with no bends, rather than failing on index 0.
    return bendCount() == 0 ? null : getBend(0);
  }

  public Handle lastBend() {
    return bendCount() == 0 ? null : getBend(bendCount() - 1);
  }

  /** A cursor over the bends, from source to target. */
  public ElementCursor bends() {
    return bendList().bends();
  }

  public ElementCursor cursor() {
    return bends();
  }

  public ElementCursor handles() {
    return bends();
  }

  public int elementCount() {
    return bendCount();
  }

  public ElementCursor elements() {
    return bends();
  }

  /** The labels, under the names the select-all action counts them by. */
  public int nodeCount() {
    return labelCount();
  }

  public Port node(int i) {
    return getLabel(i);
  }

  /** Adds a bend after the last one. */
  public Handle addBend(double x, double y) {
    // bendList runs first and the handle is added before the point, so both lists grow from equal
    // sizes and end up equal. Example: with two bends, handles and points both become three, and
    // lastBend then refreshes and returns this same handle.
    bendList().add(new Handle((Diagram) this, x, y));
    layout.getPoints().add(new Point(x, y));
    invalidate();
    return lastBend();
  }

  /** Inserts a bend so that it has the given index. */
  public Handle insertBend(int index, double x, double y) {
    // Uses the same order as addBend, so the handle and the point land at the same index.
    bendList().add(index, new Handle((Diagram) this, x, y));
    layout.getPoints().add(index, new Point(x, y));
    invalidate();
    return getBend(index);
  }

  public void removeBend(int index) {
    // Both lists remove the same index, so their order stays matched.
    bendList().remove(index);
    layout.getPoints().remove(index);
    invalidate();
  }

  public void removeBend(MovablePoint bend) {
    int index = bendList().indexOf(bend);
    // A bend that is not in the list leaves everything unchanged.
    if (index >= 0) {
      removeBend(index);
    }
  }

  public void removeHandle(Handle bend) {
    removeBend(bend);
  }

  /**
   * Removes the bend and its handle; the handles of the other bends stay, so a cursor over them
   * goes on. Returns the bend, or null when it is not one of this realizer's.
   */
  public MovablePoint detach(MovablePoint bend) {
    HandleList list = bendList();
    int index = list.indexOf(bend);
    if (index < 0) {
      return null;
    }
    // The handle goes first and then the point, so the two lists keep the same length and the
    // remaining handle objects survive.
    list.remove(index);
    layout.getPoints().remove(index);
    invalidate();
    return bend;
  }

  public void clearBends() {
    // Only the points are cleared. The next bendList call sees the size mismatch and empties the
    // handles too.
    layout.getPoints().clear();
    invalidate();
  }

  /** Writes the new place of a moved bend into the layout. */
  void bendMoved(MovablePoint bend, double oldX, double oldY) {
    // The bend is looked up in the raw list rather than through bendList. With equal sizes,
    // bendList would overwrite the moved handle with the old layout coordinates before they are
    // read.
    int index = handles.indexOf(bend);
    // When the sizes differ, the handles do not match the layout and will be rebuilt, so the move
    // is not written to a possibly wrong index.
    if (index >= 0 && handles.size() == layout.getPoints().size()) {
      layout.getPoints().set(index, new Point(bend.getX(), bend.getY()));
    }
  }

  // path

  /** The source port, the bends and the target port, in graph coordinates. */
  List<Point> controlPoints() {
    // The list always has at least the two port points, so validatePath can read indices 1 and n−2
    // even with no bends. Example: one bend gives three points.
    List<Point> points = new ArrayList<>();
    points.add(sourcePoint());
    points.addAll(layout.getPoints());
    points.add(targetPoint());
    return points;
  }

  /** The points of the visible path: its ends lie where it enters the boxes of the end nodes. */
  List<Point> pathPoints() {
    // Rebuilds the path first if needed, then returns the very list object the cache holds.
    validatePath();
    return pathPoints;
  }

  /** What the visible path depends on: the boxes of the end nodes and the control points. */
  private static double[] key(EdgeRealizer s, EdgeRealizer t, List<Point> points) {
    // Four slots hold the source box, four hold the target box, then come x and y of every control
    // point. Example: one bend gives 8 + 2·3 = 14 values. A missing end realizer leaves its four
    // slots at zero.
    double[] key = new double[8 + 2 * points.size()];
    int k = 0;
    for (EdgeRealizer r : new EdgeRealizer[] {s, t}) {
      if (r != null) {
        key[k] = r.getX();
        key[k + 1] = r.getY();
        key[k + 2] = r.getWidth();
        key[k + 3] = r.getHeight();
      }
      k += 4;
    }
    for (Point p : points) {
      key[k++] = p.x;
      key[k++] = p.y;
    }
    return key;
  }

  private void validatePath() {
    EdgeRealizer s = getSourceRealizer();
    EdgeRealizer t = getTargetRealizer();
    List<Point> points = controlPoints();
    double[] key = key(s, t, points);
    // Any change to a node box, a port position or a bend changes the key, so these need no
    // notification. A null path forces a rebuild even when the key is equal.
    if (path != null && java.util.Arrays.equals(key, pathKey)) {
      return;
    }
    // Each end is clipped along the segment towards its neighbour; with no bends, the neighbour is
    // the other port. When hitTest reports a hit, the end point is replaced by the point it wrote
    // into hit; otherwise the port point stays.
    int n = points.size();
    Point2D.Double hit = new Point2D.Double();
    Point inner = points.get(1);
    Point end = points.get(0);
    if (s != null && sourcePort.hitTest(s, inner.x, inner.y, end.x, end.y, hit)) {
      points.set(0, new Point(hit.x, hit.y));
    }
    inner = points.get(n - 2);
    end = points.get(n - 1);
    if (t != null && targetPort.hitTest(t, inner.x, inner.y, end.x, end.y, hit)) {
      points.set(n - 1, new Point(hit.x, hit.y));
    }
    // The path is a chain: a move to the first point, then one line segment per further point,
    // each created with the previous one. Example: three points give one move and two lines.
    ShapeSource head = new ShapeSource(null, PathIterator.SEG_MOVETO, points.get(0).x,
        points.get(0).y);
    ShapeSource tail = head;
    for (int i = 1; i < n; i++) {
      tail = new ShapeSource(tail, PathIterator.SEG_LINETO, points.get(i).x, points.get(i).y);
    }
    // All three cache fields are set together, only after the path is complete.
    path = head;
    pathPoints = points;
    pathKey = key;
  }

  /** Iterates the visible path, transformed when a transform is given. */
  public PathIterator getPathIterator(AffineTransform transform) {
    validatePath();
    // Both iterators walk the same cached chain with the non-zero winding rule.
    return transform == null ? new ShapePathIterator(path, PathIterator.WIND_NON_ZERO)
        : new TransformedPathIterator(path, transform, PathIterator.WIND_NON_ZERO);
  }

  public GeneralPath getPath() {
    // A new GeneralPath is built on every call, so callers can change it without touching the
    // cache.
    GeneralPath gp = new GeneralPath();
    gp.append(getPathIterator(null), false);
    return gp;
  }

  // hit tests and bounds

  /** Whether the point lies within {@link #HIT_DISTANCE} of the visible path. */
  public boolean contains(double px, double py) {
    // Distances are compared squared to avoid a square root, so 3 becomes 9. A point 2 units from
    // a segment (4 ≤ 9) hits, and one at 3.5 units (12.25) misses.
    List<Point> points = pathPoints();
    for (int i = 1; i < points.size(); i++) {
      Point a = points.get(i - 1);
      Point b = points.get(i);
      if (Line2D.ptSegDistSq(a.x, a.y, b.x, b.y, px, py) <= HIT_DISTANCE * HIT_DISTANCE) {
        return true;
      }
    }
    return false;
  }

  /** Whether a segment of the visible path touches the rectangle. */
  public boolean intersects(Rectangle2D r) {
    List<Point> points = pathPoints();
    // Each segment between consecutive points of the visible path is tested in turn, and the first
    // hit ends the search.
    for (int i = 1; i < points.size(); i++) {
      Point a = points.get(i - 1);
      Point b = points.get(i);
      if (r.intersectsLine(a.x, a.y, b.x, b.y) || r.contains(a.x, a.y)) {
        return true;
      }
    }
    return false;
  }

  /** Whether the visible path touches the rectangle, or with labels set, the box of a label does. */
  public boolean intersects(Rectangle2D r, boolean labels) {
    if (intersects(r)) {
      return true;
    }
    // The labels flag sits in the loop condition, so without it no label box is ever computed.
    for (int i = 0; labels && i < labelCount(); i++) {
      if (r.intersects(CacheFlags.rect(getLabel(i).getBoundingBox()))) {
        return true;
      }
    }
    return false;
  }

  /** Adds the box of the visible path and of the labels to the rectangle; an empty one is replaced. */
  public void addBounds(Rectangle2D.Double r) {
    List<Point> points = pathPoints();
    // The box starts with zero size at the first point, so box.add grows it from a real point
    // instead of from the origin.
    Rectangle2D.Double box = new Rectangle2D.Double(points.get(0).x, points.get(0).y, 0, 0);
    for (Point p : points) {
      box.add(p.x, p.y);
    }
    CacheFlags.add(r, box);
    for (int i = 0; i < labelCount(); i++) {
      CacheFlags.add(r, CacheFlags.rect(getLabel(i).getBoundingBox()));
    }
  }

  // labels

  public int labelCount() {
    return labels.size();
  }

  public Port getLabel(int i) {
    return (Port) labels.get(i);
  }

  public int anchorCount() {
    return labelCount();
  }

  public Port getAnchor(int i) {
    return getLabel(i);
  }

  public Port anchorAt(int i) {
    return getLabel(i);
  }

  public int portCount() {
    return labelCount();
  }

  public Port portAt(int i) {
    return getLabel(i);
  }

  public void addLabel(Anchor label) {
    label.owner = this;
    labels.add(label);
  }

  public void removeLabel(Anchor label) {
    if (labels.remove(label)) {
      label.owner = null;
    }
  }

  public void removePort(Port label) {
    removeLabel(label);
  }

  // line and arrows

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color color) {
    lineColor = color;
  }

  public LineType getLineType() {
    return lineType;
  }

  public void setLineType(LineType type) {
    lineType = type;
  }

  public ArrowType getSourceArrow() {
    return sourceArrow;
  }

  public void setSourceArrow(ArrowType arrow) {
    sourceArrow = arrow;
  }

  public ArrowType getTargetArrow() {
    return targetArrow;
  }

  public void setTargetArrow(ArrowType arrow) {
    targetArrow = arrow;
  }

  // visibility and selection

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isSelected() {
    return selected;
  }

  /** Changes the selection state; a change is reported to the edge's graph. */
  public void setSelected(boolean selected) {
    // An unchanged value fires nothing, and a realizer with no graph changes its state without
    // firing.
    if (this.selected != selected) {
      this.selected = selected;
      Graph graph = getGraph();
      if (graph != null) {
        graph.fireSelectionChanged(edge);
      }
    }
  }

  /** Whether the ports of the edge are painted: they are while it is selected. */
  public static boolean showsPorts(Diagram owner, Graphics2D g) {
    // The graphics context is not consulted; only the selection decides.
    return owner != null && owner.isSelected();
  }

  // painting

  /** Paints the path, its arrows and labels; a selected edge also shows its bends and ports. */
  public void paint(Graphics2D g) {
    // An invisible edge paints nothing at all, even when it is selected.
    if (!isVisible()) {
      return;
    }
    List<Point> points = pathPoints();
    // The stroke is restored after the line, so arrows and labels get the caller's stroke. The
    // colour set here is not reset.
    Stroke old = g.getStroke();
    g.setColor(getLineColor());
    g.setStroke(getLineType());
    g.draw(getPath());
    g.setStroke(old);
    int n = points.size();
    Point first = points.get(0);
    Point last = points.get(n - 1);
    // Each arrow gets its end point and the direction from its neighbour to that end. Example: a
    // first point (10,0) with next point (0,0) gives the direction (10,0).
    getSourceArrow().paint(g, first.x, first.y, first.x - points.get(1).x, first.y - points.get(1).y);
    getTargetArrow().paint(g, last.x, last.y, last.x - points.get(n - 2).x,
        last.y - points.get(n - 2).y);
    for (int i = 0; i < labelCount(); i++) {
      getLabel(i).paint(g);
    }
    if (isSelected()) {
      for (MovablePoint bend : bendList()) {
        bend.paint(g);
      }
      // Ports are painted only when both end realizers exist, because each port is drawn against
      // its node's realizer.
      if (getSourceRealizer() != null && getTargetRealizer() != null) {
        sourcePort.paintPort(g, getSourceRealizer());
        targetPort.paintPort(g, getTargetRealizer());
      }
    }
  }

  public void draw(Graphics2D g) {
    paint(g);
  }

  /**
   * Paints the edge roughly, as a view does below its zoom threshold: the path in the line colour
   * with a thin line, without arrows, labels, bends and ports.
   */
  public void clear(Graphics2D g) {
    if (!isVisible()) {
      return;
    }
    Stroke old = g.getStroke();
    g.setColor(getLineColor());
    // Always uses LineType.LINE_1, whatever the edge's own line type is.
    g.setStroke(LineType.LINE_1);
    g.draw(getPath());
    g.setStroke(old);
  }

  /** Adds the path of the edge to the highlight shape of the pass that paints it. */
  public void applyShape(HighlightShape shape) {
    // Uses the visible path, so the highlight matches what paint draws.
    shape.add(getPath());
  }

  /** What the edge is painted as part of: its graph; null while the realizer is unbound. */
  RenderState getRenderState() {
    Graph graph = getGraph();
    // A new RenderState is made on every call.
    return graph == null ? null : new RenderState(graph);
  }

  /** The colour the path is drawn in, under the name that fades it (HighlightColorRestorer). */
  public Color getFillColor() {
    return getLineColor();
  }

  public void setFillColor(Color color) {
    setLineColor(color);
  }

  /** The state an editor mode has given the realizer; 0 is the plain state, which drops the cached path. */
  public byte getState() {
    return state;
  }

  public void setState(byte state) {
    this.state = state;
    // Any other state keeps the cached path.
    if (state == 0) {
      invalidate();
    }
  }

  // state

  /** Writes a version byte, the ports, bends, line, arrows, visibility and labels. */
  public void writeState(ObjectOutputStream out) throws IOException {
    // The field order here is the format. readState reads in exactly this order, so a change here
    // must be made there too.
    out.writeByte(1);
    getSourcePort().writeState(out);
    getTargetPort().writeState(out);
    // The bend count is written before the pairs so the reader knows how many pairs to read.
    out.writeInt(bendCount());
    for (Point p : layout.getPoints()) {
      out.writeDouble(p.x);
      out.writeDouble(p.y);
    }
    CacheFlags.writeColor(out, getLineColor());
    out.writeByte(getLineType().index());
    out.writeByte(getSourceArrow().index());
    out.writeByte(getTargetArrow().index());
    out.writeBoolean(isVisible());
    out.writeInt(labelCount());
    for (int i = 0; i < labelCount(); i++) {
      getLabel(i).writeState(out);
    }
  }

  /** Reads what {@link #writeState(ObjectOutputStream)} wrote; another version byte is refused. */
  public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // The version byte is checked first, so an unknown version throws before any field of this
    // realizer changes.
    switch (in.readByte()) {
      case 1:
        // The ports are read into the existing port objects rather than replaced.
        getSourcePort().readState(in);
        getTargetPort().readState(in);
        // Old bends are cleared first, so the bends read in replace them instead of being
        // appended.
        clearBends();
        for (int i = in.readInt(); i > 0; i--) {
          // x is read into a local first, so the two doubles are taken in the order they were
          // written.
          double bx = in.readDouble();
          addBend(bx, in.readDouble());
        }
        setLineColor(CacheFlags.readColor(in));
        setLineType(LineType.byIndex(in.readByte()));
        setSourceArrow(ArrowType.byIndex(in.readByte()));
        setTargetArrow(ArrowType.byIndex(in.readByte()));
        setVisible(in.readBoolean());
        // Removing from the front until none are left also clears each label's owner through
        // removeLabel.
        while (labelCount() > 0) {
          removeLabel(getLabel(0));
        }
        for (int i = in.readInt(); i > 0; i--) {
          Port label = new Port();
          label.readState(in);
          addLabel(label);
        }
        // The ports were changed in place without a setter, so the cached path is dropped
        // explicitly.
        invalidate();
        break;
      default:
        throw new FormatVersionException();
    }
  }
}
