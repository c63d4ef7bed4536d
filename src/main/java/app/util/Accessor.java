/*
 * Makes every setter throw UnsupportedOperationException. The getters come from ProviderAdapter
 * and throw the same unless overridden, so subclasses override only the kinds they really support,
 * for reading or writing.
 */
package app.util;

import app.graph.PropertyAccess;

/**
 * Base of data accessors that read and write only some of the value kinds; the others are not
 * supported.
 */
public abstract class Accessor extends ProviderAdapter implements PropertyAccess {
  public void set(Object key, Object value) {
    throw new UnsupportedOperationException();
  }

  public void setInt(Object key, int value) {
    throw new UnsupportedOperationException();
  }

  public void setDouble(Object key, double value) {
    throw new UnsupportedOperationException();
  }

  public void setBool(Object key, boolean value) {
    throw new UnsupportedOperationException();
  }
}
