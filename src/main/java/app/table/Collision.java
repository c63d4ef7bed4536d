/*
 * Holds one axis snap candidate as an immutable value: its weight, the coordinate it offers, the
 * axis it applies to, and the drawable to show. The create factory and the protected constructor
 * let subclasses add to it.
 */
package app.table;

/**
 * A place a dragged point may snap to on one axis: the coordinate it would take there, how
 * strongly it is drawn there, and what the view shows when it wins. Horizontal collisions set x,
 * the others y.
 */
public class Collision {
  /** No collision: weight 0. */
  public static final Collision NONE = new Collision(0, null, false, 0);

  private final double weight;
  private final Object drawable;
  private final boolean horizontal;
  /**
   * Taken as an x value when horizontal is true, and as a y value otherwise.
   */
  private final double coordinate;

  protected Collision(double weight, Object drawable, boolean horizontal, double coordinate) {
    this.weight = weight;
    this.drawable = drawable;
    this.horizontal = horizontal;
    this.coordinate = coordinate;
  }

  public static Collision create(double weight, Object drawable, boolean horizontal,
      double coordinate) {
    return new Collision(weight, drawable, horizontal, coordinate);
  }

  public double getWeight() {
    return weight;
  }

  /** What the view shows while this collision wins: a {@link Painter}, or null. */
  public Object getDrawable() {
    return drawable;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  public double getCoordinate() {
    return coordinate;
  }
}
