/*
 * Both calls take no arguments, so each implementation keeps the element and both states itself.
 */
package app.table;

/**
 * A change to an element that can be set up and taken back: prepare puts the element into the
 * changed state, restore brings back the state it had when the change was made.
 */
interface Undoable {
  void prepare();

  void restore();
}
