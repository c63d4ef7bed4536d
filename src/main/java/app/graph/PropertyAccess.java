/*
 * The write half to DataProvider's reads: one setter per value type, each taking a key.
 */
package app.graph;

/**
 * A data provider whose values can also be set.
 */
public interface PropertyAccess extends DataProvider {
  void set(Object key, Object value);

  void setInt(Object key, int value);

  void setDouble(Object key, double value);

  void setBool(Object key, boolean value);
}
