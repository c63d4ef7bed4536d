/*
 * An IOException with a fixed message, so readers can report an unknown version through their
 * normal I/O error path.
 */
package app.format;

import java.io.IOException;

/**
 * Thrown when a stream starts with a version byte this reader does not know.
 */
public class FormatVersionException extends IOException {
  public FormatVersionException() {
    super("unsupported format version");
  }
}
