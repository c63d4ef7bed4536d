/*
 * Holds one BendRange, set at construction, for one path's use of a bend.
 */
package layout.router.polyline;

/**
 * The range that one path allows for one of its bends: a bend shared by several paths has an anchor
 * in each of them.
 */
public class BendAnchor {
  private final BendRange range;

  BendAnchor(BendRange range) {
    this.range = range;
  }

  public BendRange getRange() {
    return range;
  }
}
