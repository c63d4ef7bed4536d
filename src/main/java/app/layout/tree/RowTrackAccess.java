/*
 * Adapts grid rows to TrackAccess. A row's size is its top margin, its cross value is its bottom
 * margin, its total is its minimal size, and being active means being fixed. Every track passed in
 * must be a Row.
 */
package app.layout.tree;

import app.layout.grid.Grid;
import app.layout.grid.Row;

/**
 * The rows of a grid: the insets are the top and bottom margins.
 */
class RowTrackAccess extends TrackAccess {
  RowTrackAccess(Grid grid) {
    super(grid);
  }

  Object get(int index) {
    return grid.getRow(index);
  }

  int size() {
    return grid.getRowCount();
  }

  void setActive(Object track, boolean active) {
    ((Row) track).setFixed(active);
  }

  double getSize(Object track) {
    return ((Row) track).getTopMargin();
  }

  void setSize(Object track, double size) {
    ((Row) track).setTopMargin(size);
  }

  double getCross(Object track) {
    return ((Row) track).getBottomMargin();
  }

  void setCross(Object track, double size) {
    ((Row) track).setBottomMargin(size);
  }

  double getTotal(Object track) {
    return ((Row) track).getMinSize();
  }

  void setTotal(Object track, double size) {
    ((Row) track).setMinSize(size);
  }
}
