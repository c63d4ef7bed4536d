/*
 * Lets one measuring routine serve both axes: each subclass maps these untyped calls onto the rows
 * or the columns of one grid.
 */
package app.layout.tree;

import app.layout.grid.Grid;

/**
 * Reads and writes the rows or the columns of a grid alike: the inset before (size), the inset
 * after (cross) and the minimum size (total) of a track, and whether it is fixed (active).
 */
abstract class TrackAccess {
  final Grid grid;

  TrackAccess(Grid grid) {
    this.grid = grid;
  }

  /**
   * The track at this index; it is handed back, untyped, to the other methods of the same
   * subclass.
   */
  abstract Object get(int index);

  abstract int size();

  abstract void setActive(Object track, boolean active);

  abstract double getSize(Object track);

  abstract void setSize(Object track, double size);

  abstract double getCross(Object track);

  abstract void setCross(Object track, double size);

  abstract double getTotal(Object track);

  abstract void setTotal(Object track, double size);
}
