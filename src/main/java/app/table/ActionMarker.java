/*
 * Its only constructor is private, so no code outside it can make one.
 */
package app.table;

/**
 * Marks the access constructor of {@link RegisterActionsCommand}; no instance is made, callers pass
 * null.
 */
final class ActionMarker {
  private ActionMarker() {
  }
}
