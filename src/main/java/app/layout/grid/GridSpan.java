/*
 * Read-only list of cells. The constructor is package-private, so only grid code builds spans, and
 * getCells returns an unmodifiable view.
 */
package app.layout.grid;

import java.util.Collections;
import java.util.List;

/**
 * The cells of a partition grid that a node may lie in, row by row.
 */
public class GridSpan {
  private final List<PartitionCell> cells;

  GridSpan(List<PartitionCell> cells) {
    this.cells = Collections.unmodifiableList(cells);
  }

  public List<PartitionCell> getCells() {
    return cells;
  }
}
