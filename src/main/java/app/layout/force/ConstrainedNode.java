/*
 * Base for a node whose single coordinate must stay between a lower and an upper bound. The bounds
 * start unbounded at ±MAX_VALUE, and subclasses tighten them as they add incoming and outgoing
 * vertices. Subclasses pick the axis through value/setValue and supply the margin offsets.
 */
package app.layout.force;

import app.graph.ColorList;

abstract class ConstrainedNode {
  protected final MovableNode node;
  protected final ColorList outgoing;
  protected final ColorList incoming;
  protected int index;
  protected double lowerBound;
  protected double upperBound;

  ConstrainedNode(MovableNode node, int index) {
    this.node = node;
    this.index = index;
    this.lowerBound = -Double.MAX_VALUE;
    this.incoming = new ColorList();
    this.upperBound = Double.MAX_VALUE;
    this.outgoing = new ColorList();
  }

  public int getIndex() {
    return index;
  }

  /**
   * Both bounds are inclusive.
   */
  public boolean isWithinBounds() {
    double s = this.value();
    return s >= lowerBound && s <= upperBound;
  }

  public MovableNode getNode() {
    return node;
  }

  /**
   * Only reports the clamped coordinate and never writes it back. For example, bounds [10, 40] and
   * value 55 give 40.
   */
  public double clampedValue() {
    double s = this.value();
    return s < lowerBound ? lowerBound : (s > upperBound ? upperBound : s);
  }

  public abstract double value();

  public abstract void setValue(double value);

  public abstract double lowerOffset();

  public abstract double upperOffset();

  public ColorList getIncoming() {
    return incoming;
  }

  public ColorList getOutgoing() {
    return outgoing;
  }

  public abstract void addIncoming(Vertex incomingVertex);

  public abstract void addOutgoing(Vertex outgoingVertex);
}
