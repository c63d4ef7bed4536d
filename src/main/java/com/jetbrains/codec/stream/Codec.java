/*
 * Declares two abstract writers for subclasses and a class-wide static flag table. getFlags
 * returns that table itself, the same array to every caller and every instance, never a copy.
 */
package com.jetbrains.codec.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the stream codecs: writes tagged values and byte strings to a stream.
 */
public abstract class Codec implements NodeRef {
  private static int[] flags;

  public abstract void writeTagged(short s, int i, OutputStream outputStream, int k) throws IOException;

  public abstract void writeByteString(byte b, OutputStream outputStream, String s, long l) throws IOException;

  /** The shared flag table; null while none is set. */
  public static int[] getFlags() {
    return flags;
  }
}
