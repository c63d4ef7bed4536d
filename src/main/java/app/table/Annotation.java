package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Node2;

/**
 * A port of a node: a small box whose centre is given as an offset from the centre of the node,
 * so it moves with the node.
 */
public class Annotation {
  CacheFlags owner;
  double offsetX;
  double offsetY;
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
    double cx = owner == null ? 0 : owner.getCenterX();
    double cy = owner == null ? 0 : owner.getCenterY();
    return new Point(cx + offsetX, cy + offsetY);
  }

  public Rect getBounds() {
    Point p = getPoint();
    return new Rect(p.x - width / 2, p.y - height / 2, width, height);
  }

  public boolean contains(double px, double py) {
    Rect box = getBounds();
    return px >= box.getX() && px <= box.getX() + box.getWidth() && py >= box.getY()
        && py <= box.getY() + box.getHeight();
  }

  public boolean isSelected() {
    return selected;
  }

  /** Changes the selection state; a change is reported to the graph. */
  public void setSelected(boolean selected) {
    if (this.selected != selected) {
      this.selected = selected;
      Graph graph = getGraph();
      if (graph != null) {
        graph.fireSelectionChanged(this);
      }
    }
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void paint(Graphics2D g) {
    if (isVisible()) {
      g.setColor(isSelected() ? Color.red : Color.black);
      g.fill(CacheFlags.rect(getBounds()));
    }
  }

  void writeState(ObjectOutputStream out) throws IOException {
    out.writeDouble(offsetX);
    out.writeDouble(offsetY);
  }

  void readState(ObjectInputStream in) throws IOException {
    offsetX = in.readDouble();
    offsetY = in.readDouble();
  }
}
