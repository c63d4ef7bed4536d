/*
 * The private constructor keeps any instance from being made outside this class.
 */
package app.table;

/**
 * Marks the access constructor of {@link Vec3}; no instance is made, callers pass null.
 */
final class CtorMarker extends AccessMarker {
  private CtorMarker() {
  }
}
