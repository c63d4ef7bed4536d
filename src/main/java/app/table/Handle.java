/*
 * A bend point of an edge realizer whose hit test is simply the nearness check of its base class.
 */
package app.table;

/**
 * The bend as edge realizers hand it out; {@link MovablePoint} holds its behaviour.
 */
public class Handle extends MovablePoint {
  protected Handle(Diagram owner, double x, double y) {
    super(owner, x, y);
  }

  public boolean contains(double px, double py) {
    return isNear(px, py);
  }
}
