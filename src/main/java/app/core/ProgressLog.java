/*
 * Routes progress messages to java.util.logging, picking the logger by the runtime class of the
 * source, which therefore must not be null.
 */
package app.core;

import java.util.logging.Logger;

/**
 * Reports the progress of long running tasks, such as saving a graph, through the logger named
 * after the class of the reporting object.
 */
public final class ProgressLog {
  private ProgressLog() {
  }

  /** Logs the message at level INFO for the given source. */
  public static void info(Object source, String message) {
    Logger.getLogger(source.getClass().getName()).info(message);
  }
}
