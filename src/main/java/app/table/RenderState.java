/*
 * An immutable holder of a single key object, set once at construction.
 */
package app.table;

/**
 * What a realizer is painted as part of: its key is the graph of the realizer, the same key a
 * {@link HintValue} names.
 */
final class RenderState {
  private final Object key;

  RenderState(Object key) {
    this.key = key;
  }

  Object getKey() {
    return key;
  }
}
