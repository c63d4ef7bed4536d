/*
 * Holds one static switch, left at its default false.
 */
package app.edges;

/**
 * Build switches of the layout modules. Opaque: they stay false.
 */
final class BuildFlags {
  static boolean debug;

  private BuildFlags() {
  }
}
