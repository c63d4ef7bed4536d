package app.layout.grid;

/**
 * A column of the partition grid, with the space kept free left and right of the nodes in it.
 */
public class Column {
  private double leftMargin;
  private double rightMargin;
  private double minSize;
  private double size;
  private double start;
  private boolean fixed;

  public double getLeftMargin() {
    return leftMargin;
  }

  public void setLeftMargin(double leftMargin) {
    this.leftMargin = leftMargin;
  }

  public double getRightMargin() {
    return rightMargin;
  }

  public void setRightMargin(double rightMargin) {
    this.rightMargin = rightMargin;
  }

  /** The least size the column may get. */
  public double getMinSize() {
    return minSize;
  }

  public void setMinSize(double minSize) {
    this.minSize = minSize;
  }

  /** The size the column starts from: its minimum size. */
  public double getOrigin() {
    return minSize;
  }

  /** The size the column has now. */
  public double getSize() {
    return size;
  }

  public void setSize(double size) {
    this.size = size;
  }

  /** Where the column begins. */
  public double getStart() {
    return start;
  }

  public void setStart(double start) {
    this.start = start;
  }

  /** A fixed column keeps its place in the grid. */
  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }
}
