/*
 * Positions a label by its owner: the box is sized by the label and centred on the owner's centre.
 * The copy constructor carries over placement, renderer and key. Node, realizer and graph are all
 * read through the owner.
 */
package app.table;

import app.geom.Rect;
import app.graph.Node2;

/**
 * A label of a node, centred on the node's box. {@link NodeLabel} is the type realizers hand out.
 */
public abstract class Label extends Selectable implements Item {
  /**
   * The realizer the label belongs to; while it is null the label has no node or graph and is
   * centred on the origin.
   */
  CacheFlags owner;
  /**
   * How {@link NodeLabelLayouter} sizes the label: 0 to its text, 1 to the height, 2 to the width
   * and 3 to the whole box of its realizer.
   */
  int placement;
  /** See {@link #getRenderer()} and {@link #getKey()}. */
  app.layout.Renderer renderer;
  Object key;

  Label() {
  }

  /**
   * The owner is not copied, so a copy belongs to no realizer until one takes it.
   */
  Label(Label template) {
    super(template);
    placement = template.placement;
    renderer = template.renderer;
    key = template.key;
  }

  /** The realizer of the labelled node, or null. */
  public EdgeRealizer getRealizer() {
    return (EdgeRealizer) owner;
  }

  public EdgeRealizer getOwner() {
    return getRealizer();
  }

  public Node2 getNode() {
    return owner == null ? null : owner.getNode();
  }

  /** The placement of the label. */
  public int getMode() {
    return placement;
  }

  /**
   * What kind of place on its realizer the label stands for, or null: for example a port
   * ({@link AnnotationRenderer}).
   */
  public app.layout.Renderer getRenderer() {
    return renderer;
  }

  /** Makes the label stand for the place the key names, of the kind the renderer marks. */
  public void setRenderer(app.layout.Renderer renderer, Object key) {
    this.renderer = renderer;
    this.key = key;
  }

  /** The place the renderer names, such as the port itself; null without a renderer. */
  public Object getKey() {
    return key;
  }

  public Graph getGraph() {
    return owner == null ? null : owner.getGraph();
  }

  public Rect getBounds() {
    return getBoundingBox();
  }

  public Rect getBoundingBox() {
    double cx = owner == null ? 0 : owner.getCenterX();
    double cy = owner == null ? 0 : owner.getCenterY();
    // For example, an owner centred at (100, 50) and a 40 by 20 label give the box (80, 40, 40,
    // 20); without an owner the same label gives (-20, -10, 40, 20).
    return new Rect(cx - getWidth() / 2, cy - getHeight() / 2, getWidth(), getHeight());
  }
}
