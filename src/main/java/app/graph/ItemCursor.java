/*
 * An ok/next/item walk; ElementIterator satisfies it through its item alias.
 */
package app.graph;

/**
 * A cursor over selected items.
 */
public interface ItemCursor {
  boolean ok();

  void next();

  Object item();
}
