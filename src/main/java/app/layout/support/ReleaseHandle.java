/*
 * It declares a single method, so a lambda can serve as a handle.
 */
package app.layout.support;

/**
 * Gives back what was taken, such as a data provider put on a graph for the time of a layout.
 */
public interface ReleaseHandle {
  void release();
}
