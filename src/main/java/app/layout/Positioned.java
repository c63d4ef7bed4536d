/*
 * A type that reports an x and a y coordinate.
 */
package app.layout;

/**
 * Something with a location.
 */
public interface Positioned {
  double getX();

  double getY();
}
