/*
 * Immutable pair of one column and one row; two cells made for the same pair are still different
 * objects.
 */
package app.layout.grid;

/**
 * The cell where a column and a row of the partition grid cross.
 */
public class PartitionCell {
  private final Column column;
  private final Row row;

  public PartitionCell(Column column, Row row) {
    this.column = column;
    this.row = row;
  }

  public Column getColumn() {
    return column;
  }

  public Row getRow() {
    return row;
  }
}
