/*
 * Mutable track geometry: minimum size, size and start all begin at 0 and fixed begins at false.
 * fixed has a setter but no getter in this class.
 */
package app.layout.grid;

/**
 * What rows and columns of the partition grid share: minimum size, size and start of the track.
 */
public class Track {
  private double minSize;
  private double size;
  private double start;
  private boolean fixed;

  /** The least size the track may get. */
  public double getMinSize() {
    return minSize;
  }

  public void setMinSize(double minSize) {
    this.minSize = minSize;
  }

  /** The size the track starts from: its minimum size. */
  public double getOrigin() {
    // Returns the minimum size, not the current size, so setSize does not change it.
    return minSize;
  }

  /** The size the track has now. */
  public double getSize() {
    return size;
  }

  public void setSize(double size) {
    this.size = size;
  }

  /** Where the track begins. */
  public double getStart() {
    return start;
  }

  public void setStart(double start) {
    this.start = start;
  }

  /** A fixed track keeps its place in the grid. */
  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }
}
