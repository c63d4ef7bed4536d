/*
 * Wraps a stream in a DataOutputStream and writes to it: openNamed first writes a string, and each
 * write call then appends two ints and flushes.
 */
package com.jetbrains.codec.stream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the values it is handed to its stream.
 */
public class OutputWriter {
  private final DataOutputStream out;

  private OutputWriter(OutputStream out) {
    this.out = new DataOutputStream(out);
  }

  public static OutputWriter open(OutputStream out) {
    return new OutputWriter(out);
  }

  /** Opens a writer that first writes the name. */
  public static OutputWriter openNamed(OutputStream out, int high, String name, int mid, short low)
      throws IOException {
    OutputWriter writer = new OutputWriter(out);
    // writeUTF puts a two-byte length before the modified UTF-8 bytes and throws if they pass
    // 65535 bytes.
    writer.out.writeUTF(name);
    return writer;
  }

  /** Writes the two values, high first. */
  public void write(int high, StreamEncoder encoder, int low) throws IOException {
    // Each int takes four big-endian bytes, so one call adds eight.
    out.writeInt(high);
    out.writeInt(low);
    out.flush();
  }
}
