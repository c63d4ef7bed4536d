/*
 * Passes a new HighlightPainter and a null second argument to the item selector it extends, and
 * adds nothing else.
 */
package app.table;

/**
 * The item selector for hit tests in a view whose state has no selectors of its own: it orders
 * items by nesting level as the default view state does.
 */
class DefaultHitTester extends ItemSelectorImpl {
  DefaultHitTester() {
    super(new HighlightPainter(), null);
  }
}
