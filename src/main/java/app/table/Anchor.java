/*
 * Holds where an edge label sits as a pair: a label model and a model parameter. The box always
 * comes from asking the model with that pair. The owner group supplies the path, edge and graph.
 * pointOn searches the owner's path for the parameter that best fits a given box. writeState and
 * readState store the parameter as a ratio and a segment, and the model as the five
 * AutoRotationModel values, in a fixed order.
 */
package app.table;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.geom.Box;
import app.geom.Point;
import app.geom.Rect;
import app.graph.Edge;

/**
 * A label of an edge, placed by its {@link LabelModel} at its model parameter. {@link Port} is the
 * type edge realizers hand out.
 */
public abstract class Anchor extends Selectable {
  /**
   * One instance is shared by every label that keeps the default model, so changing a setting on
   * it affects all of those labels.
   */
  static final LabelModel DEFAULT_MODEL = new AutoRotationModel();

  Group owner;
  LabelModel model = DEFAULT_MODEL;
  /**
   * The default is halfway along the whole path: segment -1 makes AutoRotationModel measure the
   * ratio over all segments, not over one.
   */
  Object parameter = new SliderParameter(0.5, -1);

  Anchor() {
  }

  /**
   * The template's model and parameter objects are shared with the copy, not duplicated.
   */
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

  public Box getBox() {
    return new Box(getBoundingBox());
  }

  public Box box() {
    return getBox();
  }

  public void setPoint(Object parameter) {
    setParameter(parameter);
  }

  /**
   * The parameter that brings the centre of the label nearest to the centre of the box: each
   * segment of the path is tried at the spot where the box centre falls onto it. Without an
   * edge, the current parameter.
   */
  public Object pointOn(Box box) {
    if (owner == null) {
      return parameter;
    }
    java.util.List<Point> path = owner.pathPoints();
    Point c = box.getCenter();
    Object best = parameter;
    double bestDistance = Double.POSITIVE_INFINITY;
    for (int i = 0; i + 1 < path.size(); i++) {
      Point a = path.get(i);
      Point b = path.get(i + 1);
      double dx = b.x - a.x;
      double dy = b.y - a.y;
      double length2 = dx * dx + dy * dy;
      // t projects the box centre onto the segment's line, and a zero-length segment uses its
      // start. Example: a=(0,0), b=(10,0) and centre (15,3) give t=1.5, which the next line clamps
      // to 1, the end of the segment.
      double t = length2 == 0 ? 0 : ((c.x - a.x) * dx + (c.y - a.y) * dy) / length2;
      // Giving the segment index makes the model measure the ratio along that one segment only.
      SliderParameter p = new SliderParameter(Math.max(0, Math.min(1, t)), i);
      Rect r = model.getBounds(this, p);
      double ex = r.getX() + r.getWidth() / 2 - c.x;
      double ey = r.getY() + r.getHeight() / 2 - c.y;
      // Strict less-than keeps the earliest segment when two tie. A path of fewer than two points
      // never enters the loop, so the current parameter is returned.
      if (ex * ex + ey * ey < bestDistance) {
        bestDistance = ex * ex + ey * ey;
        best = p;
      }
    }
    return best;
  }

  void writeState(ObjectOutputStream out) throws IOException {
    super.writeState(out);
    // A parameter or model of any other type is written as the defaults, so a later read always
    // yields a SliderParameter and an AutoRotationModel.
    SliderParameter p = parameter instanceof SliderParameter
        ? (SliderParameter) parameter : new SliderParameter(0.5, -1);
    out.writeDouble(p.getRatio());
    out.writeInt(p.getSegment());
    AutoRotationModel m = model instanceof AutoRotationModel
        ? (AutoRotationModel) model : new AutoRotationModel();
    out.writeDouble(m.getAnchorRatioX());
    out.writeDouble(m.getAnchorRatioY());
    out.writeDouble(m.getAngle());
    out.writeDouble(m.getDensity());
    out.writeDouble(m.getDistance());
  }

  void readState(ObjectInputStream in) throws IOException {
    super.readState(in);
    double ratio = in.readDouble();
    // The fields must be read in the order writeState wrote them: ratio, segment, the two anchor
    // ratios, angle, density, then distance.
    parameter = new SliderParameter(ratio, in.readInt());
    AutoRotationModel m = new AutoRotationModel();
    m.setAnchorRatioX(in.readDouble());
    m.setAnchorRatioY(in.readDouble());
    m.setAngle(in.readDouble());
    m.setDensity(in.readDouble());
    m.setDistance(in.readDouble());
    model = m;
  }
}
