/*
 * A static alias that returns the one shared ShapeCache instance.
 */
package app.table;

/**
 * The shapes reused while painting ({@link ShapeCache}) under the name its callers use.
 */
final class Scratch {
  private Scratch() {
  }

  static ShapeCache get() {
    return ShapeCache.instance();
  }
}
