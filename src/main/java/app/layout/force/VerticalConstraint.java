/*
 * Constrains a node's x coordinate. The constructor stores leftHandle as lowerHandle and
 * rightHandle as upperHandle, and these handle fields are package-visible. Bounds only tighten:
 * for example, incoming right edges 200 and 240 with a left-column right margin of 8 give a lower
 * bound of 248. Each added vertex is kept in its list whether or not ConstraintFilter let it move
 * a bound.
 */
package app.layout.force;

import app.layout.grid.Column;

/**
 * Same scheme as HorizontalConstraint but on x, with column margins and vertex right/left.
 */
final class VerticalConstraint extends ConstrainedNode {
  final Column lowerHandle;
  final Column upperHandle;

  VerticalConstraint(MovableNode node, int index, Column leftHandle, Column rightHandle) {
    super(node, index);
    this.upperHandle = rightHandle;
    this.lowerHandle = leftHandle;
  }

  @Override
  public double value() {
    return this.getNode().getX();
  }

  @Override
  public void setValue(double value) {
    this.getNode().setX(value);
  }

  @Override
  public double lowerOffset() {
    // A null column contributes no margin.
    return this.lowerHandle == null ? 0.0 : this.lowerHandle.getRightMargin();
  }

  @Override
  public double upperOffset() {
    return this.upperHandle == null ? 0.0 : this.upperHandle.getLeftMargin();
  }

  @Override
  public void addIncoming(Vertex incomingVertex) {
    if (ConstraintFilter.accepts(incomingVertex)) {
      double right = incomingVertex.getRight() + this.lowerOffset();
      this.lowerBound = Math.max(this.lowerBound, right);
    }
    this.incoming.add(incomingVertex);
  }

  @Override
  public void addOutgoing(Vertex outgoingVertex) {
    if (ConstraintFilter.accepts(outgoingVertex)) {
      double left = outgoingVertex.getLeft() - this.upperOffset();
      // min keeps the leftmost limit among accepted outgoing vertices.
      this.upperBound = Math.min(this.upperBound, left);
    }
    this.outgoing.add(outgoingVertex);
  }
}
