/*
 * A doubly linked list whose callers can hold cells and insert or remove at them directly. It is
 * also a java.util.List through AbstractSequentialList and the inner CellIterator. Every insertion
 * goes through link and every removal through removeCell. Both keep head, tail and size in step,
 * set or clear a cell's owner, and bump modCount so that open list iterators fail fast. Container
 * uses link to put cells it has already removed back into lists.
 */
package app.graph;

import java.util.AbstractSequentialList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Doubly linked list whose cells ({@link ColorListNode}) can be held, removed and inserted at
 * directly. It is a {@link java.util.List} as well.
 */
public class ColorList<E> extends AbstractSequentialList<E> {
  /**
   * head and tail are null exactly when the list is empty. size counts linked cells and is changed
   * only by link and removeCell.
   */
  ColorListNode head;
  ColorListNode tail;
  int size;

  public ColorList() {
  }

  public ColorList(Collection<? extends E> items) {
    // Appends through add, in the collection's iteration order.
    addAll(items);
  }

  /** A list of what the cursor has from where it stands to its end. */
  @SuppressWarnings("unchecked")
  public ColorList(ElementIterator cursor) {
    // Consumes the cursor, which ends with ok() false.
    for (; cursor.ok(); cursor.next()) {
      add((E) cursor.current());
    }
  }

  public int size() {
    return size;
  }

  public ColorListNode firstCell() {
    return head;
  }

  public ColorListNode lastCell() {
    return tail;
  }

  @SuppressWarnings("unchecked")
  public E first() {
    // Throws on an empty list instead of returning null, and so does last.
    if (head == null) {
      throw new NoSuchElementException();
    }
    return (E) head.value;
  }

  @SuppressWarnings("unchecked")
  public E last() {
    if (tail == null) {
      throw new NoSuchElementException();
    }
    return (E) tail.value;
  }

  public boolean add(E item) {
    addLast(item);
    return true;
  }

  /**
   * On an empty list head is null, and insertBefore(null) appends, which also makes the item
   * first.
   */
  public ColorListNode addFirst(E item) {
    return insertBefore(head, item);
  }

  public ColorListNode addLast(E item) {
    return insertAfter(tail, item);
  }

  public ColorListNode append(E item) {
    return addLast(item);
  }

  /**
   * Relinks an existing cell at the front. link overwrites owner without taking the cell out of
   * any list it is in, so the cell must be unlinked first.
   */
  public void addFirstCell(ColorListNode cell) {
    link(cell, null, head);
  }

  public void appendAll(Collection<? extends E> items) {
    addAll(items);
  }

  /** Inserts the item after the given cell, or first when the cell is null. */
  public ColorListNode insertAfter(ColorListNode cell, E item) {
    ColorListNode created = new ColorListNode(item);
    // A null cell makes the new cell's prev null and its next the old head, so link makes it the
    // head.
    link(created, cell, cell == null ? head : cell.next);
    return created;
  }

  /** Inserts the item before the given cell, or last when the cell is null. */
  public ColorListNode insertBefore(ColorListNode cell, E item) {
    ColorListNode created = new ColorListNode(item);
    link(created, cell == null ? tail : cell.prev, cell);
    return created;
  }

  /**
   * Expects before and after to be adjacent (before.next == after). A null before means the new
   * head and a null after means the new tail. Setting owner here is what lets removeCell accept
   * the cell later.
   */
  void link(ColorListNode cell, ColorListNode before, ColorListNode after) {
    cell.owner = this;
    cell.prev = before;
    cell.next = after;
    if (before == null) {
      head = cell;
    } else {
      before.next = cell;
    }
    if (after == null) {
      tail = cell;
    } else {
      after.prev = cell;
    }
    size++;
    modCount++;
  }

  /** Unlinks the cell. The cell keeps its own links, so a cursor on it can still step on. */
  @SuppressWarnings("unchecked")
  public E removeCell(ColorListNode cell) {
    if (cell.owner != this) {
      throw new IllegalArgumentException("cell is not in this list");
    }
    if (cell.prev == null) {
      head = cell.next;
    } else {
      cell.prev.next = cell.next;
    }
    if (cell.next == null) {
      tail = cell.prev;
    } else {
      cell.next.prev = cell.prev;
    }
    // prev and next are deliberately left intact. Only owner marks the cell as out, which is what
    // containsNode and containsEdge test.
    cell.owner = null;
    size--;
    modCount++;
    return (E) cell.value;
  }

  /** Removes the cell the cursor stands on. */
  public void remove(ElementIterator cursor) {
    removeCell(cursor.cell);
  }

  public void removeAt(ElementIterator cursor) {
    removeCell(cursor.cell);
  }

  /**
   * Expects a non-empty list, since head is passed straight to removeCell. poll is the form that
   * gives null when the list is empty.
   */
  public E popFirst() {
    return removeCell(head);
  }

  public E poll() {
    return head == null ? null : removeCell(head);
  }

  /**
   * Swaps each cell's links while walking. After the swap, cell.prev holds the old next, so the
   * loop still moves in original order. Example: A<->B becomes B<->A, with head and tail exchanged
   * at the end. size is unchanged, but modCount rises so open iterators fail.
   */
  public void reverse() {
    for (ColorListNode cell = head; cell != null; cell = cell.prev) {
      ColorListNode next = cell.next;
      cell.next = cell.prev;
      cell.prev = next;
    }
    ColorListNode first = head;
    head = tail;
    tail = first;
    modCount++;
  }

  public ElementIterator cursor() {
    return new ElementIterator(this);
  }

  public ElementIterator items() {
    return cursor();
  }

  /**
   * Starts a CellIterator that walks index cells from the head, so the cost grows with index.
   */
  public ListIterator<E> listIterator(int index) {
    return new CellIterator(index);
  }

  /**
   * nextCell is the cell next() would return, or null past the end. lastReturned is the target of
   * remove and set. expected is the modCount this iterator last saw.
   */
  private class CellIterator implements ListIterator<E> {
    ColorListNode nextCell;
    ColorListNode lastReturned;
    int nextIndex;
    int expected = modCount;

    CellIterator(int index) {
      // index == size is allowed and leaves nextCell null, past the end.
      if (index < 0 || index > size) {
        throw new IndexOutOfBoundsException(Integer.toString(index));
      }
      nextCell = head;
      for (int i = 0; i < index; i++) {
        nextCell = nextCell.next;
      }
      nextIndex = index;
    }

    private void check() {
      // Any structural change made outside this iterator, through link, removeCell or reverse,
      // makes the next call throw.
      if (expected != modCount) {
        throw new ConcurrentModificationException();
      }
    }

    public boolean hasNext() {
      return nextIndex < size;
    }

    @SuppressWarnings("unchecked")
    public E next() {
      check();
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      lastReturned = nextCell;
      nextCell = nextCell.next;
      nextIndex++;
      return (E) lastReturned.value;
    }

    public boolean hasPrevious() {
      return nextIndex > 0;
    }

    @SuppressWarnings("unchecked")
    public E previous() {
      check();
      if (!hasPrevious()) {
        throw new NoSuchElementException();
      }
      // A null nextCell means the iterator stands past the end, so stepping back lands on the
      // tail.
      nextCell = nextCell == null ? tail : nextCell.prev;
      lastReturned = nextCell;
      nextIndex--;
      return (E) lastReturned.value;
    }

    public int nextIndex() {
      return nextIndex;
    }

    public int previousIndex() {
      return nextIndex - 1;
    }

    public void remove() {
      check();
      if (lastReturned == null) {
        throw new IllegalStateException();
      }
      // After previous(), lastReturned equals nextCell, so the position moves to the following
      // cell and the index stays. After next(), the removed cell lay before the position, so the
      // index drops by one.
      if (lastReturned == nextCell) {
        nextCell = nextCell.next;
      } else {
        nextIndex--;
      }
      removeCell(lastReturned);
      lastReturned = null;
      // removeCell bumped modCount, so the snapshot is refreshed to keep this iterator valid.
      expected = modCount;
    }

    public void set(E item) {
      if (lastReturned == null) {
        throw new IllegalStateException();
      }
      // Replacing a value is not structural, so there is no modCount check and no bump.
      lastReturned.value = item;
    }

    @SuppressWarnings("unchecked")
    public void add(E item) {
      check();
      // Inserts before nextCell, or at the end when it is null, so the next call to next() still
      // returns the same element. lastReturned is cleared, so remove or set right after add
      // throws.
      insertBefore(nextCell, item);
      nextIndex++;
      lastReturned = null;
      expected = modCount;
    }
  }
}
