/*
 * Passes weight, drawable, direction and coordinate to the superclass and keeps the key and the
 * source object alongside; both are fixed at construction.
 */
package app.table;

/**
 * A {@link Collision} with the coordinate of a {@link CoordinateKey}.
 */
class CoordinateCollision extends Collision {
  private final CoordinateKey key;
  private final Object source;

  CoordinateCollision(CoordinateKey key, double weight, Object drawable, boolean horizontal,
      double coordinate, Object source) {
    super(weight, drawable, horizontal, coordinate);
    this.key = key;
    this.source = source;
  }
}
