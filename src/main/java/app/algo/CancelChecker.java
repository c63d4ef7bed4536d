/*
 * Lets an algorithm poll whether its thread was interrupted. A checker binds to the thread that
 * creates it, so of must be called on the thread that runs the algorithm.
 */
package app.algo;

import app.graph.Container;

/**
 * Tells a long running algorithm whether it should stop early. A layout is cancelled by
 * interrupting the thread that runs it; the interrupt stays set for the caller to see.
 */
public class CancelChecker {
  private final Thread thread;

  private CancelChecker(Thread thread) {
    this.thread = thread;
  }

  /** A checker for an algorithm that works on the graph in the current thread. */
  public static CancelChecker of(Container graph) {
    return new CancelChecker(Thread.currentThread());
  }

  public boolean isCancelled() {
    return thread.isInterrupted();
  }
}
