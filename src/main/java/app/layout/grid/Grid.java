/*
 * Owns the rows and columns of a partition grid and makes GridSpan objects that name the cells a
 * node may occupy. Tracks are made once in the constructor, and nothing here adds or removes them
 * later. Rows get their position as an index from 0; columns get none.
 */
package app.layout.grid;

import app.graph.ColorList;

import java.util.ArrayList;
import java.util.List;

/**
 * A partition grid: rows from the top and columns from the left, and spans of the cells where they
 * cross. A graph carries the grid under {@link #GRID_KEY} and the span of each node under
 * {@link #NODE_SELECTION_KEY}.
 */
public class Grid {
  public static final Object GRID_KEY = "Grid.GRID_KEY";
  public static final Object NODE_SELECTION_KEY = "Grid.NODE_SELECTION_KEY";

  private final List<Row> rows = new ArrayList<>();
  private final List<Column> columns = new ArrayList<>();

  public Grid(int rowCount, int columnCount) {
    for (int i = 0; i < rowCount; i++) {
      rows.add(new Row(i));
    }
    for (int i = 0; i < columnCount; i++) {
      columns.add(new Column());
    }
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return columns.size();
  }

  public Row getRow(int index) {
    return rows.get(index);
  }

  public Column getColumn(int index) {
    return columns.get(index);
  }

  public Row getLastRow() {
    // On a grid with no rows, rows.size() - 1 is -1 and the list lookup throws; getLastColumn
    // behaves the same way.
    return rows.get(rows.size() - 1);
  }

  public Column getLastColumn() {
    return columns.get(columns.size() - 1);
  }

  /** The rows from the top, in a list of their own: changing it leaves the grid as it is. */
  public ColorList getRowList() {
    return new ColorList(rows);
  }

  /** The columns from the left, in a list of their own. */
  public ColorList getColumnList() {
    return new ColorList(columns);
  }

  /** The cells of the rows fromRow to toRow and columns fromColumn to toColumn, ends included. */
  public GridSpan span(int fromRow, int fromColumn, int toRow, int toColumn) {
    List<PartitionCell> cells = new ArrayList<>();
    // Row-major order: rows 0 to 1 and columns 2 to 3 give (r0, c2), (r0, c3), (r1, c2), (r1, c3).
    // A from index above its to index gives an empty span, and each call makes new PartitionCell
    // objects.
    for (int r = fromRow; r <= toRow; r++) {
      for (int c = fromColumn; c <= toColumn; c++) {
        cells.add(new PartitionCell(getColumn(c), getRow(r)));
      }
    }
    return new GridSpan(cells);
  }

  /** The one cell where the row and the column cross. */
  public GridSpan span(Row row, Column column) {
    List<PartitionCell> cells = new ArrayList<>();
    cells.add(new PartitionCell(column, row));
    return new GridSpan(cells);
  }
}
