/*
 * Wraps another SpacingSettings and forwards each getter to it, except that the first and last
 * segment lengths trade places when reversed is set. The inherited getSourceSpacing and
 * getTargetSpacing call these overridden getters, so they swap as well.
 */
package layout.router.polyline;

import app.graph.Edge;

/**
 * The settings of an edge of an edge group while {@link PolylineRouteCache} keeps it reversed: those
 * of the edge, with its source and target ends swapped when it is reversed.
 */
class RouteLayoutDescriptor extends SpacingSettings {
  private final SpacingSettings settings;
  private final boolean reversed;

  RouteLayoutDescriptor(PolylineRouteCache cache, SpacingSettings settings, Edge edge, boolean reversed) {
    this.settings = settings;
    this.reversed = reversed;
  }

  public byte getMonotonic() {
    return settings.getMonotonic();
  }

  public double getEdgeToEdge() {
    return settings.getEdgeToEdge();
  }

  public double getNodeCorner() {
    return settings.getNodeCorner();
  }

  /**
   * Example: a wrapped first segment of 10 and last of 20 with reversed set give a first segment
   * of 20 and a last of 10.
   */
  public double getFirstSegment() {
    return reversed ? settings.getLastSegment() : settings.getFirstSegment();
  }

  public double getLastSegment() {
    return reversed ? settings.getFirstSegment() : settings.getLastSegment();
  }

  public CostWeights getCosts() {
    return settings.getCosts();
  }
}
