/*
 * Plain holder of one edge's routing values. The setters store any value without checks. The
 * defaults are 5 for both distances, 10 for both segment lengths and 0 for the monotonic flags.
 * Source and target spacing are not stored but read through getFirstSegment and getLastSegment.
 */
package layout.router.polyline;

/**
 * How the router lays out one edge: the least distance to the paths of other edges and of its ends
 * to the corners of its nodes, the least length of its first and last segment, the directions in
 * which it must run monotonically (1 vertical, 2 horizontal, 3 both) and the costs of its path
 * search. The spacing of an edge at its source or target, where it leaves a port shared with other
 * edges, is its least first or last segment length.
 */
public class SpacingSettings {
  /**
   * Starts at 0, which is none of the values 1, 2 or 3 that the class comment names.
   */
  private byte monotonic;
  private double edgeToEdge = 5;
  private double nodeCorner = 5;
  private double firstSegment = 10;
  private double lastSegment = 10;
  /**
   * Final, and getCosts hands out this same object, so callers change the weights in place instead
   * of replacing them.
   */
  private final CostWeights costs = new CostWeights();

  public byte getMonotonic() {
    return monotonic;
  }

  public void setMonotonic(byte monotonic) {
    this.monotonic = monotonic;
  }

  public double getEdgeToEdge() {
    return edgeToEdge;
  }

  public void setEdgeToEdge(double distance) {
    edgeToEdge = distance;
  }

  public double getNodeCorner() {
    return nodeCorner;
  }

  public void setNodeCorner(double distance) {
    nodeCorner = distance;
  }

  public double getFirstSegment() {
    return firstSegment;
  }

  public void setFirstSegment(double length) {
    firstSegment = length;
  }

  public double getLastSegment() {
    return lastSegment;
  }

  public void setLastSegment(double length) {
    lastSegment = length;
  }

  public CostWeights getCosts() {
    return costs;
  }

  /**
   * Goes through the overridable getter, so a subclass that changes getFirstSegment changes this
   * value too.
   */
  public double getSourceSpacing() {
    return getFirstSegment();
  }

  public double getTargetSpacing() {
    return getLastSegment();
  }
}
