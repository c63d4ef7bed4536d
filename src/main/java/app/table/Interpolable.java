/*
 * A value that an animation sets through a parameter and then reads back.
 */
package app.table;

/**
 * A value that follows a parameter t, as animations drive it.
 */
public interface Interpolable {
  void setT(double t);

  double getValue();
}
