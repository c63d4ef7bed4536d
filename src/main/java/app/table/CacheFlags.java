/*
 * Holds a node realizer's data and behaviour: box geometry, colours, line type, owned labels and
 * ports, visibility, selection and an editor state byte. It also does painting, hit tests and
 * serialization. All geometry passes through the four getters together with setLocation and
 * setSize. Centre, setFrame, moveBy, the bounds and the intersection test therefore follow any
 * override of those. Adding a label or port sets its owner back-reference and removing it clears
 * it; ports read their node's centre through that link. writeState and readState use a version
 * byte, and reading replaces the labels and ports instead of merging them.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.format.FormatVersionException;
import app.geom.Rect;
import app.graph.Node2;
import app.graph.tree.NodeComparator;
import app.graph.tree.Toggle;

/**
 * The node realizer: the box of a node with its colours, line type, labels and ports, its
 * visibility and selection state. {@link Realizer} and {@link EdgeRealizer} are the names its
 * callers use; every realizer is an {@code EdgeRealizer}, which is the type the graph hands out.
 * Geometry is read through {@link #getX()}, {@link #getY()}, {@link #getWidth()} and
 * {@link #getHeight()} and written through {@link #setLocation(double, double)} and
 * {@link #setSize(double, double)}, so a realizer that stands for another one overrides only these.
 */
public abstract class CacheFlags implements Cluster {
  // Opaque flags: they stay false.
  public static boolean DEBUG;
  public static boolean FLAG;
  public static boolean LOOP_GUARD;
  public static boolean alternateFlow;

  protected double x;
  protected double y;
  /**
   * A new realizer is a 30 by 30 box at the origin.
   */
  protected double w = 30;
  protected double h = 30;
  Color fillColor = new Color(255, 204, 0);
  Color secondaryColor;
  Color lineColor = Color.black;
  /** The outline colour of the selected realizer; null keeps the line colour. */
  Color highlightColor;
  LineType lineType = LineType.LINE_1;
  boolean visible = true;
  boolean selected;
  /**
   * Owned lists: addLabel and addPort set the item's owner to this realizer, and the remove
   * methods clear it only for items actually found in the list.
   */
  final List<Label> labels = new ArrayList<>();
  final List<Annotation> ports = new ArrayList<>();
  /**
   * Set by bindNode. The graph is reached only through this node.
   */
  LabelledNode node;
  private byte state;

  CacheFlags() {
  }

  /** A realizer with the box, colours, line type, visibility, labels and ports of the template. */
  CacheFlags(CacheFlags template) {
    // The box is read through the template's getters, so an overriding template is copied as it
    // reports itself. setFrame applies the size before the location.
    setFrame(template.getX(), template.getY(), template.getWidth(), template.getHeight());
    fillColor = template.getFillColor();
    secondaryColor = template.getSecondaryColor();
    lineColor = template.getLineColor();
    highlightColor = template.getHighlightColor();
    lineType = template.getLineType();
    visible = template.isVisible();
    // Labels and ports are copied, not shared, and the copies take this realizer as owner.
    // Selection, the node binding and the state byte are not copied.
    for (int i = 0; i < template.labelCount(); i++) {
      addLabel(new NodeLabel(template.getLabel(i)));
    }
    for (int i = 0; i < template.portCount(); i++) {
      addPort(new Annotation(template.getPort(i)));
    }
  }

  /** A new realizer of this realizer's type that copies the given one. */
  public abstract CacheFlags copy(CacheFlags template);

  public CacheFlags createCopy() {
    return copy(this);
  }

  /** The realizer a copy of the node is drawn with: a copy of this one, bound to no node yet. */
  public EdgeRealizer getDelegate() {
    // The copy comes from the subclass's copy method, so it has this realizer's concrete type and
    // no node.
    return (EdgeRealizer) createCopy();
  }

  void bindNode(LabelledNode node) {
    this.node = node;
  }

  /** The node this realizer draws, or null. */
  public Node2 getNode() {
    return node;
  }

  /** The graph of the node, or null while the realizer is unbound or the node is removed. */
  public Graph getGraph() {
    return node == null ? null : node.getGraph();
  }

  // geometry

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return w;
  }

  public double getHeight() {
    return h;
  }

  public double x() {
    return getX();
  }

  public double y() {
    return getY();
  }

  public double width() {
    return getWidth();
  }

  public double height() {
    return getHeight();
  }

  public double getCenterX() {
    // Example: x 10 and width 30 give a centre x of 25.
    return getX() + getWidth() / 2;
  }

  public double getCenterY() {
    return getY() + getHeight() / 2;
  }

  /** Moves the upper left corner; ports and labels keep their place relative to the box. */
  public void setLocation(double x, double y) {
    // Ports need no update here, because they store offsets from the centre and read the centre
    // each time they are asked.
    this.x = x;
    this.y = y;
  }

  /** Resizes the box, keeping its upper left corner. */
  public void setSize(double width, double height) {
    this.w = width;
    this.h = height;
  }

  public void setCenter(double cx, double cy) {
    // Uses the current size, so set the size first when changing both. Example: centre (50, 50)
    // with a 30 by 30 box puts the corner at (35, 35).
    setLocation(cx - getWidth() / 2, cy - getHeight() / 2);
  }

  public void moveBy(double dx, double dy) {
    setLocation(getX() + dx, getY() + dy);
  }

  public void setFrame(double x, double y, double width, double height) {
    // Size before location, so an override of setLocation that reads the size sees the new one.
    setSize(width, height);
    setLocation(x, y);
  }

  public void setBounds(double x, double y, double width, double height) {
    setFrame(x, y, width, height);
  }

  public void setBounds(Rectangle2D bounds) {
    setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
  }

  public Rectangle2D.Double getBoundingBox() {
    return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
  }

  /** Adds the box, with its labels and ports, to the given rectangle; an empty one is replaced. */
  public void updateBounds(Rectangle2D.Double r) {
    // Starting from an empty rectangle, the first add replaces it, so the result is exactly the
    // union of the box, labels and ports.
    add(r, getBoundingBox());
    for (int i = 0; i < labelCount(); i++) {
      add(r, rect(getLabel(i).getBoundingBox()));
    }
    for (int i = 0; i < portCount(); i++) {
      add(r, rect(getPort(i).getBounds()));
    }
  }

  public void extendBounds(Rectangle2D.Double r) {
    updateBounds(r);
  }

  /** A copy of the realizer with its box, for a node of another graph. */
  public CacheFlags box() {
    return createCopy();
  }

  /** Adds the box of the realizer, with its labels and ports, to r, as updateBounds does. */
  public void getBounds(Rectangle2D.Double r) {
    updateBounds(r);
  }

  /** Adds b to r; an r without width and height is replaced. */
  static void add(Rectangle2D.Double r, Rectangle2D b) {
    // Both width and height must be non-positive for the rectangle to be replaced. A rectangle
    // with width 0 but height 5 is extended, and its corner stays in the union.
    if (r.width <= 0 && r.height <= 0) {
      r.setRect(b);
    } else {
      r.add(b);
    }
  }

  static Rectangle2D.Double rect(Rect r) {
    return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  // hit tests

  public boolean contains(double px, double py) {
    // The edges count as inside.
    return px >= getX() && px <= getX() + getWidth() && py >= getY() && py <= getY() + getHeight();
  }

  public boolean containsPoint(double px, double py) {
    return contains(px, py);
  }

  public boolean intersects(double rx, double ry, double rw, double rh) {
    // All comparisons are inclusive, so rectangles that only touch count as intersecting.
    return rx <= getX() + getWidth() && rx + rw >= getX() && ry <= getY() + getHeight()
        && ry + rh >= getY();
  }

  /**
   * Finds where the line from (x1, y1), outside the box, to (x2, y2) enters the box. Returns false
   * when the first point is inside or the line misses the box.
   */
  public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result) {
    // A start point inside the box never yields an entry point, even though the line does meet the
    // box.
    if (contains(x1, y1)) {
      return false;
    }
    double dx = x2 - x1;
    double dy = y2 - y1;
    double enter = 0;
    double leave = 1;
    // This is Liang–Barsky clipping. Each side gives p and q; a negative p means the line crosses
    // that side inward, at the fraction t = q / p of the way. enter keeps the latest entry and
    // leave the earliest exit, both within [0, 1]. Example: box (0,0,10,10) and a line from
    // (-10,5) to (20,5) give enter 1/3 and leave 2/3, so the result is (0,5).
    double[] p = {-dx, dx, -dy, dy};
    double[] q = {x1 - getX(), getX() + getWidth() - x1, y1 - getY(), getY() + getHeight() - y1};
    for (int i = 0; i < 4; i++) {
      if (p[i] == 0) {
        // A line parallel to a side misses the box if it runs outside that side, which is when q
        // is negative.
        if (q[i] < 0) {
          return false;
        }
      } else {
        double t = q[i] / p[i];
        if (p[i] < 0) {
          enter = Math.max(enter, t);
        } else {
          leave = Math.min(leave, t);
        }
      }
    }
    // Entering later than leaving means the segment passes the box without entering it.
    if (enter > leave) {
      return false;
    }
    result.setLocation(x1 + enter * dx, y1 + enter * dy);
    return true;
  }

  /** The intersection test under the name port hit testers use; see findIntersection. */
  public boolean intersects(double x1, double y1, double x2, double y2, Point2D result) {
    return findIntersection(x1, y1, x2, y2, result);
  }

  // colours and line

  public Color getFillColor() {
    return fillColor;
  }

  /** The colour of the node: its fill colour. */
  public Color getColor() {
    return getFillColor();
  }

  public void setFillColor(Color color) {
    fillColor = color;
  }

  public Color getSecondaryColor() {
    return secondaryColor;
  }

  public void setSecondaryColor(Color color) {
    secondaryColor = color;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color color) {
    lineColor = color;
  }

  public Color getOutlineColor() {
    return getLineColor();
  }

  public void setOutlineColor(Color color) {
    setLineColor(color);
  }

  public Color getHighlightColor() {
    return highlightColor;
  }

  public void setHighlightColor(Color color) {
    highlightColor = color;
  }

  public LineType getLineType() {
    return lineType;
  }

  public void setLineType(LineType type) {
    lineType = type;
  }

  public LineType getStyle() {
    return getLineType();
  }

  public void setStyle(RealizerStyle style) {
    // A style that is not a LineType throws ClassCastException.
    setLineType((LineType) style);
  }

  public Stroke getLineStroke() {
    // The line type itself serves as the Stroke for the outline.
    return getLineType();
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

  /** Changes the selection state; a change is reported to the node's graph. */
  public void setSelected(boolean selected) {
    // Only a real change fires, and the node is what is reported to the graph, not the realizer.
    if (this.selected != selected) {
      this.selected = selected;
      Graph graph = getGraph();
      if (graph != null) {
        graph.fireSelectionChanged(node);
      }
    }
  }

  // labels

  public int labelCount() {
    return labels.size();
  }

  /** The number of what {@link #getLabels()} runs over: the ports. */
  public int getLabelCount() {
    return portCount();
  }

  public NodeLabel getLabel(int i) {
    return (NodeLabel) labels.get(i);
  }

  public NodeLabel labelAt(int i) {
    return getLabel(i);
  }

  /** The first label, created empty when there is none. */
  public NodeLabel getLabel() {
    // The first call creates and attaches a label, so even reading getLabelText can raise the
    // label count from 0 to 1.
    if (labelCount() == 0) {
      addLabel(new NodeLabel());
    }
    return getLabel(0);
  }

  public void addLabel(Label label) {
    // Takes ownership by pointing the label back at this realizer.
    label.owner = this;
    labels.add(label);
  }

  public void removeLabel(Label label) {
    // The owner is cleared only if the label was in this list, so removing a label this realizer
    // does not hold leaves it untouched.
    if (labels.remove(label)) {
      label.owner = null;
    }
  }

  public String getLabelText() {
    return getLabel().getText();
  }

  public void setLabelText(String text) {
    getLabel().setText(text);
  }

  public void setLabel(String text) {
    setLabelText(text);
  }

  // ports

  public int portCount() {
    return ports.size();
  }

  public Annotation getPort(int i) {
    return ports.get(i);
  }

  public int annotationCount() {
    return portCount();
  }

  public Annotation getAnnotation(int i) {
    return getPort(i);
  }

  public Annotation annotationAt(int i) {
    return getPort(i);
  }

  /** The ports under the name of the port layout configuration. */
  public Iterator<Annotation> getLabels() {
    return annotations();
  }

  public Iterator<Annotation> annotations() {
    // Returns an iterator over a snapshot, so adding or removing ports during the iteration does
    // not disturb it, and remove on the iterator changes only the snapshot.
    List<Annotation> all = new ArrayList<>();
    for (int i = 0; i < portCount(); i++) {
      all.add(getPort(i));
    }
    return all.iterator();
  }

  public void addPort(Annotation port) {
    port.owner = this;
    ports.add(port);
  }

  public void removePort(Annotation port) {
    if (ports.remove(port)) {
      port.owner = null;
    }
  }

  public void removeAnnotationAt(int i) {
    // An index out of range throws IndexOutOfBoundsException.
    removePort(getPort(i));
  }

  // bounds views

  /** The auto-bounds view of this realizer: itself when it is one, otherwise null. */
  public NodeComparator getView() {
    // Depends only on the concrete class: a realizer class that also implements NodeComparator
    // returns itself.
    return this instanceof NodeComparator ? (NodeComparator) this : null;
  }

  public Toggle getToggle() {
    NodeComparator view = getView();
    return view instanceof Toggle ? (Toggle) view : null;
  }

  public Toggle toggle() {
    return getToggle();
  }

  /** The size limits of this realizer: itself when it has them, otherwise null. */
  public SizeConstraints getSizeConstraints() {
    return this instanceof SizeConstraints ? (SizeConstraints) this : null;
  }

  // painting

  /** Paints the node, its ports and its labels, unless the realizer is invisible. */
  public void paint(Graphics2D g) {
    if (!isVisible()) {
      return;
    }
    // Paint order is node, then ports, then labels, so labels end up on top.
    paintNode(g);
    for (int i = 0; i < portCount(); i++) {
      getPort(i).paint(g);
    }
    paintLabels(g);
  }

  /**
   * Fills the box and draws its outline; the selection is marked by a thicker outline, in the
   * highlight colour when there is one.
   */
  protected void paintNode(Graphics2D g) {
    Rectangle2D box = new NodeBounds(this);
    if (getFillColor() != null) {
      g.setColor(getFillColor());
      g.fill(box);
    }
    // The highlight colour is used only while selected and when it is set; otherwise the line
    // colour is used. A null result draws no outline, even for a selected realizer.
    Color outline = isSelected() && getHighlightColor() != null ? getHighlightColor() : getLineColor();
    if (outline != null) {
      // The stroke is saved and restored so the thicker selection stroke does not carry over into
      // later painting. The colour is left as set.
      Stroke old = g.getStroke();
      g.setColor(outline);
      g.setStroke(isSelected() ? LineType.LINE_2 : getLineStroke());
      g.draw(box);
      g.setStroke(old);
    }
  }

  public void paintLabels(Graphics2D g) {
    for (int i = 0; i < labelCount(); i++) {
      getLabel(i).paint(g);
    }
  }

  /** Paints the ports; they stand for the bends of a node realizer. */
  public void paintArrows(Graphics2D g) {
    for (int i = 0; i < portCount(); i++) {
      getPort(i).paint(g);
    }
  }

  /** The number of ports. */
  public int getBendCount() {
    return portCount();
  }

  /** Fills the box of the realizer in its fill colour, when it has one. */
  public void paintFillShape(Graphics2D g) {
    if (getFillColor() != null) {
      g.setColor(getFillColor());
      g.fill(new NodeBounds(this));
    }
  }

  /** Whether the realizer is hidden, that is not visible. */
  public boolean isHidden() {
    return !isVisible();
  }

  /**
   * Paints the node roughly, as a view does below its zoom threshold: the box filled in the fill
   * colour and outlined in the line colour, without labels and ports.
   */
  public void clear(Graphics2D g) {
    if (!isVisible()) {
      return;
    }
    Rectangle2D box = new NodeBounds(this);
    if (getFillColor() != null) {
      g.setColor(getFillColor());
      g.fill(box);
    }
    if (getLineColor() != null) {
      g.setColor(getLineColor());
      g.draw(box);
    }
  }

  /** Asks the views of the node's graph to update. */
  public void repaint() {
    Graph graph = getGraph();
    if (graph != null) {
      // An unbound realizer, or one whose node has no graph, triggers nothing.
      graph.updateViews();
    }
  }

  /** The node labels, under the names the select-all action counts them by. */
  public int handleCount() {
    return labelCount();
  }

  public NodeLabel handle(int i) {
    return getLabel(i);
  }

  /** The box of the realizer, without its labels and ports. */
  public Rectangle2D getBounds() {
    return getBoundingBox();
  }

  /** The visibility, as the undoable flag change ({@link FlagSetter}) writes it. */
  public void setFlag(boolean flag) {
    // Writing false hides the realizer.
    setVisible(flag);
  }

  /** The state an editor mode has given the realizer; 0 is the plain state. */
  public byte getState() {
    return state;
  }

  public void setState(byte state) {
    this.state = state;
  }

  // state

  /** Writes a version byte, the box, colours, line type, visibility, labels and ports. */
  public void writeState(ObjectOutputStream out) throws IOException {
    // Version 1 layout: a version byte, then x, y, width and height as doubles, three colours, the
    // line type index, visibility, a count and each label, then a count and each port. Highlight
    // colour, selection and the state byte are not written.
    out.writeByte(1);
    out.writeDouble(getX());
    out.writeDouble(getY());
    out.writeDouble(getWidth());
    out.writeDouble(getHeight());
    writeColor(out, getFillColor());
    writeColor(out, getSecondaryColor());
    writeColor(out, getLineColor());
    out.writeByte(getLineType().index());
    out.writeBoolean(isVisible());
    out.writeInt(labelCount());
    for (int i = 0; i < labelCount(); i++) {
      getLabel(i).writeState(out);
    }
    out.writeInt(portCount());
    for (int i = 0; i < portCount(); i++) {
      getPort(i).writeState(out);
    }
  }

  /** Reads what {@link #writeState(ObjectOutputStream)} wrote; another version byte is refused. */
  public void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
    switch (in.readByte()) {
      case 1:
        double rx = in.readDouble();
        double ry = in.readDouble();
        double rw = in.readDouble();
        double rh = in.readDouble();
        // The box is read into locals first so that setFrame applies it in one step, with size
        // before location.
        setFrame(rx, ry, rw, rh);
        setFillColor(readColor(in));
        setSecondaryColor(readColor(in));
        setLineColor(readColor(in));
        setLineType(LineType.byIndex(in.readByte()));
        setVisible(in.readBoolean());
        // Existing labels are detached first, so the stored labels replace them rather than add to
        // them.
        while (labelCount() > 0) {
          removeLabel(getLabel(0));
        }
        // The count is read once and the loop counts down, so a stored count of 0 or less reads no
        // labels.
        for (int i = in.readInt(); i > 0; i--) {
          NodeLabel label = new NodeLabel();
          label.readState(in);
          addLabel(label);
        }
        while (portCount() > 0) {
          removePort(getPort(0));
        }
        for (int i = in.readInt(); i > 0; i--) {
          Annotation port = new Annotation();
          port.readState(in);
          addPort(port);
        }
        break;
      default:
        // Only the version byte has been read at this point, so the realizer keeps its previous
        // state.
        throw new FormatVersionException();
    }
  }

  static void writeColor(ObjectOutputStream out, Color color) throws IOException {
    // A presence flag comes before the colour so that null survives the round trip. The int is the
    // ARGB value, and readColor passes hasAlpha as true so the alpha is kept.
    out.writeBoolean(color != null);
    if (color != null) {
      out.writeInt(color.getRGB());
    }
  }

  static Color readColor(ObjectInputStream in) throws IOException {
    return in.readBoolean() ? new Color(in.readInt(), true) : null;
  }
}
