/*
 * Both fields are final and package-visible, and are read directly without getters.
 */
package app.table;

/**
 * A spacing value and the object it belongs to, which may be null.
 */
class Spacing {
  final double value;
  final Object owner;

  Spacing(final double value, final Object owner) {
    this.value = value;
    this.owner = owner;
  }
}
