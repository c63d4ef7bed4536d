/*
 * Declares one method that writes a byte-array slice to an output stream and returns an int.
 */
package com.jetbrains.iterables.io;

import java.io.IOException;
import java.io.OutputStream;

public interface ChunkWriter {

    int writeBytes(byte[] chunk, int start, int count, OutputStream outputStream) throws IOException;
}
