/*
 * owners is the same list object as nodes, so changes show through both.
 */
package app.table;

import java.util.List;

/**
 * A {@link WinningEntry} under the name the sweep uses; owners are its nodes.
 */
class SweepEntry extends WinningEntry {
  final List owners = nodes;

  SweepEntry(double coordinate) {
    super(coordinate);
  }
}
