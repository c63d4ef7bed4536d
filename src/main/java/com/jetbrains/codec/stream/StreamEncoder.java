/*
 * Encodes values onto output streams and compares encoders by mixing each call's arguments with a
 * class-wide seed and fixed constants into packed keys. Those keys are split into int and short
 * parts and passed to OutputWriter or to the subclass's matches method. The seed and a shared int
 * buffer are static, so every instance uses the same values.
 */
package com.jetbrains.codec.stream;

import app.table.KeyTable;

import java.io.IOException;
import java.io.OutputStream;

public abstract class StreamEncoder extends Codec {
  @Override
  public abstract int hashCode();

  abstract int readCount() throws IOException;

  abstract void writeTo(int key, OutputWriter outputWriter, char tag, int offset, boolean flag) throws IOException;

  abstract boolean matches(StreamEncoder streamEncoder, int key, int mid, char low);

  @Override
  public void writeTagged(short s, int i, OutputStream outputStream, int k) throws IOException {
    // s fills bits 48 to 63, the 32 bits of i fill bits 16 to 47, and the low 16 bits of k fill
    // bits 0 to 15, so the top 16 bits of i are overwritten by s.
    long packed = ((long)s << 48 | (long)i << 32 >>> 16 | (long)k << 48 >>> 48) ^ 0x667c0fff141cL;
    OutputWriter.open(outputStream).write((int)(packed >>> 32), this, (int)(packed << 32 >>> 32));
  }

  @Override
  public void writeByteString(byte b, OutputStream outputStream, String s, long l) throws IOException {
    // Keeps only the low 56 bits of l and puts b in the top 8 bits.
    long packed = (long)b << 56 | l << 8 >>> 8;
    long openKey = packed ^ 0x7b20cabe08b3L;
    int high = (int)(openKey >>> 32);
    // Bits 16 to 31 of openKey become mid, bits 0 to 15 become low, and bits 32 to 63 become high.
    int mid = (int)(openKey << 32 >>> 48);
    short low = (short)(openKey << 48 >>> 48);
    long writeKey = packed ^ 0x227efc85a096L;
    OutputWriter.openNamed(outputStream, high, s, mid, low).write((int)(writeKey >>> 32), this, (int)(writeKey << 32 >>> 32));
  }

  @Override
  public final boolean equals(Object object) {
    long baseKey = seed ^ 0x5e398762d635L;
    long selectKey = baseKey ^ 0x5124f8409c1dL;
    int selectHigh = (int)(selectKey >>> 32);
    // Bits 24 to 31 give the byte argument and bits 0 to 23 give the third int.
    int selectMid = (int)(selectKey << 32 >>> 56);
    int selectLow = (int)((selectKey << 40) >>> 40);
    long matchKey = baseKey ^ 0x5c65b60df91dL;
    int matchHigh = (int)(matchKey >>> 32);
    int matchMid = (int)(matchKey << 32 >>> 48);
    int matchLow = (int)(matchKey << 48 >>> 48);
    int[] flags = Codec.getFlags();
    // a non-null flag table skips the identity shortcut and only reports the type check
    Object candidate = this;
    if (flags == null) {
      if (this == object) {
        return true;
      }
      candidate = object;
    }
    // With no flag table this tests the argument, and otherwise it tests this instance.
    boolean result = candidate instanceof NodeRef;
    if (flags != null) {
      return result;
    }
    if (!result) {
      return false;
    }
    return matches(((NodeRef)object).select(selectHigh, (byte)selectMid, selectLow), matchHigh, matchMid, (char)matchLow);
  }

  public final boolean equalsNode(long j, StreamEncoder streamEncoder, short s) {
    // Keeps the low 48 bits of j above the low 16 bits of s before mixing with the seed.
    long key = (j << 16 | (long)s << 48 >>> 48) ^ seed ^ 0x3728210bcff2L;
    int high = (int)(key >>> 32);
    int mid = (int)(key << 32 >>> 48);
    int low = (int)(key << 48 >>> 48);
    int[] flags = Codec.getFlags();
    if (flags == null && this == streamEncoder) {
      return true;
    }
    return this.matches(streamEncoder, high, mid, (char)low);
  }

  @Override
  public final StreamEncoder select(int i, byte b, int j) {
    return this;
  }

  StreamEncoder unwrap() {
    return this;
  }

  StreamEncoder resolve() {
    return this;
  }

  static {
    seed = KeyTable.of(-3108338171967237063L, 5368866240332105302L, null).advance(227645226949567L);
    // Any buffer already set when the class loads is replaced by a one-element array.
    if (getBuffer() != null) {
      setBuffer(new int[1]);
    }
  }

  StreamEncoder() {}

  public static void setBuffer(int[] buffer) {
    StreamEncoder.sharedBuffer = buffer;
  }

  public static int[] getBuffer() {
    return sharedBuffer;
  }

  private static int[] sharedBuffer;

  private static final long seed;
}
