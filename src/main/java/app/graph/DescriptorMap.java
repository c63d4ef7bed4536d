/*
 * A HashMap from keys to values that also acts as a data provider. Typed getters convert stored
 * numbers, and a missing key or a stored null reads as the zero value of the type.
 */
package app.graph;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps keys, most often nodes or edges, to values and serves them as a data provider. A key never
 * set reads as null, 0, 0.0 or false.
 */
public class DescriptorMap implements DataProvider {
  private final Map<Object, Object> values = new HashMap<>();

  public Object get(Object key) {
    return values.get(key);
  }

  public void set(Object key, Object value) {
    values.put(key, value);
  }

  public void put(Object key, Object value) {
    set(key, value);
  }

  public int getInt(Object key) {
    Object value = values.get(key);
    // Any stored Number works, and intValue truncates. Example: after set(key, 2.7), getInt gives
    // 2 and getDouble gives 2.7.
    return value == null ? 0 : ((Number) value).intValue();
  }

  public void setInt(Object key, int value) {
    values.put(key, value);
  }

  public double getDouble(Object key) {
    Object value = values.get(key);
    return value == null ? 0 : ((Number) value).doubleValue();
  }

  public void setDouble(Object key, double value) {
    values.put(key, value);
  }

  public boolean getBool(Object key) {
    Object value = values.get(key);
    // An absent key gives false. A present key must hold a Boolean.
    return value != null && (Boolean) value;
  }

  public void setBool(Object key, boolean value) {
    values.put(key, value);
  }

  public void remove(Object key) {
    values.remove(key);
  }

  /** Forgets every value. */
  public void clear() {
    values.clear();
  }
}
