/*
 * The same walk with current instead of item; ElementIterator answers both spellings.
 */
package app.graph;

/**
 * A cursor over items, as the hit and selection lists hand it out.
 */
public interface ItemIterable {
  boolean ok();

  void next();

  Object current();
}
