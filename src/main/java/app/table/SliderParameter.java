/*
 * An immutable pair of a position ratio and a segment index, both fixed at construction and only
 * read afterwards.
 */
package app.table;

/**
 * Where a label slides along an edge: a ratio of the length of one segment, or of the whole path
 * when the segment index is negative.
 */
public class SliderParameter {
  private final double ratio;
  private final int segment;

  public SliderParameter(double ratio, int segment) {
    this.ratio = ratio;
    this.segment = segment;
  }

  public double getRatio() {
    return ratio;
  }

  public int getSegment() {
    return segment;
  }
}
