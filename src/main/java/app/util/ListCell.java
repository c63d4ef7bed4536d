/*
 * Exposes a cell's value and the cell that comes before it.
 */
package app.util;

/**
 * A cell of a linked list, seen from a list that sorts its cells.
 */
public interface ListCell {
  Object getValue();

  ListCell prev();
}
