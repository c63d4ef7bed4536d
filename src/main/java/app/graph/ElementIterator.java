/*
 * Walks a ColorList by holding one of its linked cells. Moving forward or back is a single pointer
 * step, and ok() turns false once the walk runs off either end.
 */
package app.graph;

/**
 * Cursor over the cells of a {@link ColorList}. It answers every method spelling its callers use:
 * {@code ok/valid/isValid/hasNext}, {@code next/advance/step}, {@code current/item} and
 * {@code toFirst/rewind}. Removing the current element from the list does not break it.
 */
public class ElementIterator implements ItemIterable, ItemCursor {
  final ColorList list;
  /**
   * The cell under the cursor. It starts at the list's head, which is already null for an empty
   * list, and becomes null after passing the last or first cell.
   */
  ColorListNode cell;

  public ElementIterator(ColorList list) {
    this.list = list;
    this.cell = list.head;
  }

  public boolean ok() {
    return cell != null;
  }

  public boolean valid() {
    return ok();
  }

  public boolean isValid() {
    return ok();
  }

  public boolean hasNext() {
    return ok();
  }

  /**
   * Call only while ok() is true, here and in prev and current. With a null cell the dereference
   * throws NullPointerException.
   */
  public void next() {
    cell = cell.next;
  }

  public void advance() {
    next();
  }

  public void step() {
    next();
  }

  public void prev() {
    cell = cell.prev;
  }

  public void toFirst() {
    cell = list.head;
  }

  public void rewind() {
    toFirst();
  }

  public void toLast() {
    cell = list.tail;
  }

  public Object current() {
    return cell.value;
  }

  public Object item() {
    return current();
  }

  /**
   * The size of the whole list, not the number of cells left after the cursor.
   */
  public int size() {
    return list.size();
  }
}
