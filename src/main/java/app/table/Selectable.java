/*
 * An abstract label that keeps its text, a lazily measured size, and selected and visible flags,
 * while subclasses supply the graph and the bounding box. Width and height are measured from the
 * text with a shared font only when they are read while invalid. setText marks them invalid, and
 * setSize marks them valid with explicit values. Selection changes are reported to the graph, and
 * the state methods write and read only text and visibility.
 */
package app.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.geom.Rect;

/**
 * A label: a text in a box that can be selected and hidden. Its size follows its text until it is
 * set; where the box stands is up to the kind of label.
 */
public abstract class Selectable {
  static final Font FONT = new Font("Dialog", Font.PLAIN, 12);
  /**
   * A context with no transform, anti-aliasing and fractional metrics, used for every measurement
   * so sizes do not depend on any screen.
   */
  private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

  String text = "";
  double width;
  double height;
  /** Whether width and height are up to date. */
  boolean valid;
  boolean selected;
  boolean visible = true;

  Selectable() {
  }

  /**
   * The selected flag is not copied, so a copy starts unselected.
   */
  Selectable(Selectable template) {
    text = template.text;
    width = template.width;
    height = template.height;
    valid = template.valid;
    visible = template.visible;
  }

  /** The graph the label's owner is in, or null. */
  public abstract Graph getGraph();

  /** The box of the label in graph coordinates. */
  public abstract Rect getBoundingBox();

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
    // Any size set through setSize is dropped as well, and the next read measures the new text.
    valid = false;
  }

  public double getWidth() {
    validate();
    return width;
  }

  public double getHeight() {
    validate();
    return height;
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
    // Marking the size valid stops validate from replacing these values until the text changes.
    valid = true;
  }

  /** Measures the text, with two units of space on every side. */
  void validate() {
    if (!valid) {
      Rectangle2D bounds = FONT.getStringBounds(text, CONTEXT);
      // For text that measures 40 by 15, the label is 44 by 19.
      width = bounds.getWidth() + 4;
      height = bounds.getHeight() + 4;
      valid = true;
    }
  }

  public boolean isSelected() {
    return selected;
  }

  /** The selection state, under the name the delete action reads it by. */
  public boolean isSelectable() {
    return isSelected();
  }

  /** Changes the selection state; a change is reported to the graph. */
  public void setSelected(boolean selected) {
    // Setting the state it already has fires nothing.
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

  public boolean contains(double px, double py) {
    Rect box = getBoundingBox();
    // Inclusive on all four edges, so a point on the border counts as inside.
    return px >= box.getX() && px <= box.getX() + box.getWidth() && py >= box.getY()
        && py <= box.getY() + box.getHeight();
  }

  /** Draws the text in its box; a selected label also gets its box drawn. */
  public void paint(Graphics2D g) {
    // An empty text draws nothing, not even the selection box.
    if (!isVisible() || text.length() == 0) {
      return;
    }
    Rect box = getBoundingBox();
    g.setColor(Color.black);
    g.setFont(FONT);
    // The baseline is raised above the box's bottom edge by the 2-unit padding plus the descent,
    // so descenders end at the padding.
    g.drawString(text, (float) box.getX() + 2,
        (float) (box.getY() + box.getHeight() - 2 - FONT.getLineMetrics(text, CONTEXT).getDescent()));
    if (isSelected()) {
      g.draw(CacheFlags.rect(box));
    }
  }

  /**
   * Only text and visibility are stored; size and selection are not.
   */
  void writeState(ObjectOutputStream out) throws IOException {
    out.writeUTF(text);
    out.writeBoolean(visible);
  }

  void readState(ObjectInputStream in) throws IOException {
    // Going through setText invalidates the size, so a label that was read back measures its text
    // again.
    setText(in.readUTF());
    setVisible(in.readBoolean());
  }
}
