/*
 * Iterates a list from its last index down to zero without copying it.
 */
package app.table;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Runs over collected items against the order they are painted, so the topmost comes first, as
 * hit tests want them.
 */
final class SegmentItemIterator implements Iterator {
  private final List items;
  private int next;

  SegmentItemIterator(List items) {
    this.items = items;
    // An empty list starts at -1, so hasNext is false at once.
    this.next = items.size() - 1;
  }

  public boolean hasNext() {
    return next >= 0;
  }

  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // The post-decrement returns the current item and moves one step towards the front.
    return items.get(next--);
  }
}
