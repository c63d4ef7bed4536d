/*
 * A double that can be read and written.
 */
package app.layout;

/**
 * A number that can be read and set.
 */
public interface DoubleValue {
  void setValue(double value);

  double getValue();
}
