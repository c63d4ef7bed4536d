package app.table;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.geom.Rect;
import app.graph.Edge;

/**
 * A label of an edge, placed by its {@link LabelModel} at its model parameter. {@link Port} is the
 * type edge realizers hand out.
 */
public abstract class Anchor extends Selectable {
  static final LabelModel DEFAULT_MODEL = new AutoRotationModel();

  Group owner;
  LabelModel model = DEFAULT_MODEL;
  Object parameter = new SliderParameter(0.5, -1);

  Anchor() {
  }

  Anchor(Anchor template) {
    super(template);
    model = template.model;
    parameter = template.parameter;
  }

  /** The realizer of the labelled edge, or null. */
  public EdgeDiagram getOwner() {
    return (EdgeDiagram) owner;
  }

  public Edge getEdge() {
    return owner == null ? null : owner.getEdge();
  }

  public Edge edge() {
    return getEdge();
  }

  public Graph getGraph() {
    return owner == null ? null : owner.getGraph();
  }

  public LabelModel getModel() {
    return model;
  }

  public void setModel(LabelModel model) {
    this.model = model;
  }

  public Object getParameter() {
    return parameter;
  }

  public void setParameter(Object parameter) {
    this.parameter = parameter;
  }

  public Rect getBoundingBox() {
    return model.getBounds(this, parameter);
  }

  void writeState(ObjectOutputStream out) throws IOException {
    super.writeState(out);
    SliderParameter p = parameter instanceof SliderParameter
        ? (SliderParameter) parameter : new SliderParameter(0.5, -1);
    out.writeDouble(p.getRatio());
    out.writeInt(p.getSegment());
  }

  void readState(ObjectInputStream in) throws IOException {
    super.readState(in);
    double ratio = in.readDouble();
    parameter = new SliderParameter(ratio, in.readInt());
  }
}
