package app.table;

import java.awt.Graphics2D;

/**
 * A node realizer that paints its node through a {@link NodePainter}, or as a filled box while it
 * has none, and carries a user value.
 */
public class GeneralNodeRealizer extends EdgeRealizer {
  private NodePainter painter;
  private Object value;

  public GeneralNodeRealizer() {
  }

  /** Copies the template; from another GeneralNodeRealizer the painter and value come along. */
  public GeneralNodeRealizer(CacheFlags template) {
    super(template);
    if (template instanceof GeneralNodeRealizer) {
      painter = ((GeneralNodeRealizer) template).painter;
      value = ((GeneralNodeRealizer) template).value;
    }
  }

  public CacheFlags copy(CacheFlags template) {
    return new GeneralNodeRealizer(template);
  }

  /** Takes the box, colours, line type, visibility, painter and value of the other realizer. */
  protected void copyFrom(GeneralNodeRealizer other) {
    setFrame(other.getX(), other.getY(), other.getWidth(), other.getHeight());
    setFillColor(other.getFillColor());
    setSecondaryColor(other.getSecondaryColor());
    setLineColor(other.getLineColor());
    setLineType(other.getLineType());
    setVisible(other.isVisible());
    painter = other.painter;
    value = other.value;
  }

  public NodePainter getPainter() {
    return painter;
  }

  public void setPainter(NodePainter painter) {
    this.painter = painter;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  protected void paintNode(Graphics2D g) {
    if (painter != null) {
      painter.paint(this, g);
    } else {
      super.paintNode(g);
    }
  }
}
