/*
 * Adds to Port2 a copy that keeps the AxisScale type, and routes contains to Port2's
 * containsPoint.
 */
package app.table;

/**
 * The end port of an edge as edge realizers hand it out; {@link Port2} holds its behaviour.
 */
public class AxisScale extends Port2 {
  public AxisScale() {
  }

  public AxisScale(double x, double y) {
    super(x, y);
  }

  public AxisScale(Port2 port) {
    super(port);
  }

  public AxisScale copy() {
    return new AxisScale(this);
  }

  public boolean contains(double px, double py) {
    return containsPoint(px, py);
  }
}
