/*
 * A checked IOException subtype for a failed GraphML write, keeping both the message and the
 * underlying cause.
 */
package app.format.graphml.output;

import java.io.IOException;

/**
 * Thrown when a graph cannot be put out as GraphML.
 */
public class WriteException extends IOException {
  public WriteException(String message, Throwable cause) {
    super(message, cause);
  }
}
