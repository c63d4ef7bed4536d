/*
 * Adapts grid columns to TrackAccess. A column's size is its left margin, its cross value is its
 * right margin, its total is its minimal size, and being active means being fixed. Every track
 * passed in must be a Column.
 */
package app.layout.tree;

import app.layout.grid.Column;
import app.layout.grid.Grid;

/**
 * The columns of a grid: the insets are the left and right margins.
 */
class ColumnTrackAccess extends TrackAccess {
  ColumnTrackAccess(Grid grid) {
    super(grid);
  }

  Object get(int index) {
    return grid.getColumn(index);
  }

  int size() {
    return grid.getColumnCount();
  }

  void setActive(Object track, boolean active) {
    ((Column) track).setFixed(active);
  }

  double getSize(Object track) {
    return ((Column) track).getLeftMargin();
  }

  void setSize(Object track, double size) {
    ((Column) track).setLeftMargin(size);
  }

  double getCross(Object track) {
    return ((Column) track).getRightMargin();
  }

  void setCross(Object track, double size) {
    ((Column) track).setRightMargin(size);
  }

  double getTotal(Object track) {
    return ((Column) track).getMinSize();
  }

  void setTotal(Object track, double size) {
    ((Column) track).setMinSize(size);
  }
}
