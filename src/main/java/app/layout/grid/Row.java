/*
 * The row index is fixed at construction, and Grid numbers rows from 0. The top and bottom margins
 * start at 0 and, like the Track fields, can be set freely.
 */
package app.layout.grid;

/**
 * A row of the partition grid: its index from the top, and the space kept free above and below
 * the nodes in it.
 */
public class Row extends Track {
  private final int index;
  private double topMargin;
  private double bottomMargin;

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
}
