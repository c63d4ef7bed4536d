/*
 * Immutable holder for a single int index, fixed at construction.
 */
package app.table;

final class IndexHolder {
  final int index;

  IndexHolder(final int index) {
    this.index = index;
  }
}
