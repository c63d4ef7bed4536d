/*
 * Groups nodes under one coordinate. compareTo looks only at coordinates through ListUtils.compare
 * and casts its argument, so any other type throws ClassCastException.
 */
package app.table;

import java.util.ArrayList;

import app.util.ListUtils;

/**
 * A size in a sweep over node sizes, with the nodes that have it; entries sort by their size.
 * {@link SweepEntry} is the name the sweep uses.
 */
class WinningEntry implements Comparable {
  final double coordinate;
  final ArrayList nodes = new ArrayList();

  WinningEntry(double coordinate) {
    this.coordinate = coordinate;
  }

  public int compareTo(Object o) {
    return ListUtils.compare(coordinate, ((WinningEntry) o).coordinate);
  }
}
