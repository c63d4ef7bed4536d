/*
 * Adds default aliases over the abstract moves: handle and element read getNode as a Handle, and
 * moveNext and moveBack step like next and prev.
 */
package app.table;

/**
 * A cursor over the bends of an edge; {@link NodeCursor} is the one the edge realizers hand out.
 */
public interface ElementCursor {
  boolean ok();

  boolean valid();

  boolean isValid();

  boolean hasNext();

  void next();

  void prev();

  void toFirst();

  void toLast();

  /** The bend at the cursor. */
  Handle current();

  int size();

  MovablePoint getNode();

  /** Steps on, going to the first bend after the last. */
  void advanceOrFinish();

  /** Steps back, going to the last bend before the first. */
  void rewindOrStart();

  default Handle handle() {
    // Requires the node at the cursor to be a Handle; otherwise the cast throws
    // ClassCastException.
    return (Handle) getNode();
  }

  default Handle element() {
    return handle();
  }

  default void moveNext() {
    next();
  }

  default void moveBack() {
    prev();
  }
}
