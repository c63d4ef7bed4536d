/*
 * Walks the list from index 0 upward, reading the list live rather than a copy.
 */
package app.table;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Runs over collected items in the order they are painted, so the bottommost comes first.
 */
final class NodeItemIterator implements Iterator {
  private final List items;
  private int next;

  NodeItemIterator(List items) {
    this.items = items;
  }

  public boolean hasNext() {
    return next < items.size();
  }

  /**
   * Past the end it throws NoSuchElementException; remove is not overridden, so Iterator's default
   * applies.
   */
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return items.get(next++);
  }
}
