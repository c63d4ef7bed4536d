/*
 * An immutable pair of doubles, fixed at construction: first is the distance along x and second
 * the distance along y.
 */
package app.geom;

/**
 * A pair of distances, the first along x and the second along y.
 */
public class Delta {
  private final double first;
  private final double second;

  public Delta(double first, double second) {
    this.first = first;
    this.second = second;
  }

  public double first() {
    return first;
  }

  public double second() {
    return second;
  }
}
