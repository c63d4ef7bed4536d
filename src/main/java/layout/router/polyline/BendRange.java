/*
 * Adds only matches to Interval, which CandidateNode uses to decide whether two turns in one cell
 * have the same range.
 */
package layout.router.polyline;

/**
 * Where a bend may lie across the segment that leaves it: the interval of the coordinate that the
 * segment keeps (y for a horizontal segment, x for a vertical one).
 */
public class BendRange extends Interval {
  public BendRange(double min, double max) {
    super(min, max);
  }

  /** Whether both ranges are the same, up to 1.0e-6. */
  public boolean matches(BendRange other) {
    return isApproximatelyEqual(other);
  }
}
