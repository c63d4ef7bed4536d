/*
 * A write-only int target per node; NodeSelection implements it.
 */
package app.graph;

/**
 * Takes an int value for each node, such as its layer or position.
 */
public interface PositionSink {
  void setInt(Object node, int value);
}
