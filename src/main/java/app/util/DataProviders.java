/*
 * Static factory class for providers, and the provider from constant ignores its key entirely.
 */
package app.util;

import app.graph.DataProvider;

/**
 * Ready-made data providers.
 */
public final class DataProviders {
  private DataProviders() {
  }

  /** A provider that answers the same value for every key. */
  public static DataProvider constant(final Object value) {
    return new ProviderAdapter() {
      public Object get(Object key) {
        return value;
      }

      // The typed getters cast the one value, so a non-Number throws ClassCastException and null
      // throws NullPointerException on unboxing.
      public int getInt(Object key) {
        return ((Number) value).intValue();
      }

      public double getDouble(Object key) {
        return ((Number) value).doubleValue();
      }

      public boolean getBool(Object key) {
        return (Boolean) value;
      }
    };
  }
}
