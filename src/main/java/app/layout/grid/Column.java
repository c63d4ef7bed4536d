/*
 * Adds left and right margins, both 0 until set, to the minimum size, size and start that every
 * Track carries; unlike rows, columns have no index.
 */
package app.layout.grid;

/**
 * A column of the partition grid, with the space kept free left and right of the nodes in it.
 */
public class Column extends Track {
  private double leftMargin;
  private double rightMargin;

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
}
