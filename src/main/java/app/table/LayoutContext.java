/*
 * Adds no behaviour of its own; the kind byte goes straight to Editor.
 */
package app.table;

/**
 * {@link Editor} under the name the copy factories of a derived graph report to.
 */
abstract class LayoutContext extends Editor {
  LayoutContext(byte kind) {
    super(kind);
  }
}
