/*
 * Adds a linear lookup and ListCell-typed inserts to ColorList.
 */
package app.util;

import app.graph.ColorList;
import app.graph.ColorListNode;

/**
 * A list whose callers keep it sorted by the values' natural order, and that finds the first cell
 * whose value is greater than a given one.
 */
public class SortedCellList extends ColorList<Object> {
  /** The first cell whose value is greater than the given one, or null. */
  @SuppressWarnings("unchecked")
  public ColorListNode findCell(Object value) {
    // The scan starts at the first cell, and values must be Comparable. With 1, 3, 3, 5 and value
    // 3 it returns the cell of 5, so inserting before it places equal values after existing ones.
    for (ColorListNode cell = firstCell(); cell != null; cell = cell.next()) {
      if (((Comparable<Object>) cell.getValue()).compareTo(value) > 0) {
        return cell;
      }
    }
    return null;
  }

  public void insertAfter(ListCell cell, Object value) {
    insertAfter((ColorListNode) cell, value);
  }

  public void insertBefore(ListCell cell, Object value) {
    insertBefore((ColorListNode) cell, value);
  }
}
