package app.layout.grid;

/**
 * A row of the partition grid: its index from the top, and the space kept free above and below
 * the nodes in it.
 */
public class Row {
  private final int index;
  private double topMargin;
  private double bottomMargin;
  private double minSize;
  private double size;
  private double start;
  private boolean fixed;

  public Row(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public double getTopMargin() {
    return topMargin;
  }

  public void setTopMargin(double topMargin) {
    this.topMargin = topMargin;
  }

  public double getBottomMargin() {
    return bottomMargin;
  }

  public void setBottomMargin(double bottomMargin) {
    this.bottomMargin = bottomMargin;
  }

  /** The least size the row may get. */
  public double getMinSize() {
    return minSize;
  }

  public void setMinSize(double minSize) {
    this.minSize = minSize;
  }

  /** The size the row starts from: its minimum size. */
  public double getOrigin() {
    return minSize;
  }

  /** The size the row has now. */
  public double getSize() {
    return size;
  }

  public void setSize(double size) {
    this.size = size;
  }

  /** Where the row begins. */
  public double getStart() {
    return start;
  }

  public void setStart(double start) {
    this.start = start;
  }

  /** A fixed row keeps its place in the grid. */
  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }
}
