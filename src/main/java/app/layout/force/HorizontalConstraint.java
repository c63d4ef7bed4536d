/*
 * Keeps a node's y coordinate between the vertices feeding it and the vertices it feeds. Incoming
 * vertices raise the lower bound to their bottom plus the lower row's bottom margin. Outgoing
 * vertices lower the upper bound to their top minus the upper row's top margin. A null row
 * contributes no margin.
 */
package app.layout.force;

import app.layout.grid.Row;

final class HorizontalConstraint extends ConstrainedNode {
  private final Row lowerHandle;
  private final Row upperHandle;

  HorizontalConstraint(MovableNode node, int index, Row lowerHandle, Row upperHandle) {
    super(node, index);

    this.lowerHandle = lowerHandle;
    this.upperHandle = upperHandle;
  }

  @Override
  public double value() {
    return this.node.getY();
  }

  @Override
  public void setValue(double value) {
    this.node.setY(value);
  }

  @Override
  public double lowerOffset() {
    return this.lowerHandle == null ? 0.0 : this.lowerHandle.getBottomMargin();
  }

  @Override
  public double upperOffset() {
    return this.upperHandle == null ? 0.0 : this.upperHandle.getTopMargin();
  }

  @Override
  public void addIncoming(Vertex incomingVertex) {
    if (ConstraintFilter.accepts(incomingVertex)) {
      double bottom = incomingVertex.getBottom() + this.lowerOffset();
      // max keeps the tightest bound. For example, incoming bottoms 100 and 130 with margin 10
      // give a lower bound of 140.
      this.lowerBound = Math.max(this.lowerBound, bottom);
    }
    // Recorded even when the filter rejects it, so the list may hold vertices that never affected
    // the bound.
    this.incoming.add(incomingVertex);
  }

  @Override
  public void addOutgoing(Vertex outgoingVertex) {
    if (ConstraintFilter.accepts(outgoingVertex)) {
      double top = outgoingVertex.getTop() - this.upperOffset();
      this.upperBound = Math.min(this.upperBound, top);
    }
    this.outgoing.add(outgoingVertex);
  }
}
