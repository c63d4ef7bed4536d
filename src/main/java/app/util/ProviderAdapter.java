/*
 * Makes every getter throw UnsupportedOperationException, so subclasses override only the value
 * kinds they answer, as DataProviders.constant and Accessor do.
 */
package app.util;

import app.graph.DataProvider;

/**
 * Base of data providers that answer only some of the value kinds; the others are not supported.
 */
public abstract class ProviderAdapter implements DataProvider {
  public Object get(Object key) {
    throw new UnsupportedOperationException();
  }

  public int getInt(Object key) {
    throw new UnsupportedOperationException();
  }

  public double getDouble(Object key) {
    throw new UnsupportedOperationException();
  }

  public boolean getBool(Object key) {
    throw new UnsupportedOperationException();
  }
}
