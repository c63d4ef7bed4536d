/*
 * Rendering-hint key with the fixed identity 6002 that accepts only SetUtil values; toString
 * always returns the same fixed label.
 */
package app.table;

import java.awt.RenderingHints;

class GraphicsContextKey extends RenderingHints.Key {
  private static final long keyHash = KeyDecoder.of(886884455858863360L,3769604992953517258L,null).advance(20416522179354L);

  /**
   * RenderingHints.Key throws when a second instance of this class is built with 6002 while an
   * earlier instance still exists.
   */
  GraphicsContextKey() {
    super(6002);
  }

  /**
   * RenderingHints.put rejects values failing this test, null included.
   */
  public boolean isCompatibleValue(final Object value) {
    return value instanceof SetUtil;
  }

  public String toString() {
    long code;
    code = keyHash ^ 0x11d930f810a9L;
    return "Graphics context key";
  }

}
