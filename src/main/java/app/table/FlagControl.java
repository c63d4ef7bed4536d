/*
 * Two-way contract for a recorded change: undo reverts it, redo reapplies it.
 */
package app.table;

/**
 * One recorded change that can be taken back and made again.
 */
interface FlagControl {
  void undo();

  void redo();
}
