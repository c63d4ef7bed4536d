/*
 * Declares one lookup that yields a StreamEncoder for an int, a byte and an int.
 */
package com.jetbrains.codec.stream;

/**
 * Something that selects the encoder to compare against.
 */
public interface NodeRef {
  StreamEncoder select(int i, byte b, int j);
}
