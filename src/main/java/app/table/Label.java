package app.table;

import app.geom.Rect;
import app.graph.Node2;

/**
 * A label of a node, centred on the node's box. {@link NodeLabel} is the type realizers hand out.
 */
public abstract class Label extends Selectable implements Item {
  CacheFlags owner;

  Label() {
  }

  Label(Label template) {
    super(template);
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

  public Graph getGraph() {
    return owner == null ? null : owner.getGraph();
  }

  public Rect getBoundingBox() {
    double cx = owner == null ? 0 : owner.getCenterX();
    double cy = owner == null ? 0 : owner.getCenterY();
    return new Rect(cx - getWidth() / 2, cy - getHeight() / 2, getWidth(), getHeight());
  }
}
