/*
 * Holds one candidate's bounds, which cannot be replaced afterwards.
 */
package app.layout;

import app.geom.Rect;

/**
 * A candidate place, given by its bounds.
 */
public class NodeCandidate {
  private final Rect bounds;

  public NodeCandidate(Rect bounds) {
    this.bounds = bounds;
  }

  public Rect getBounds() {
    return bounds;
  }
}
