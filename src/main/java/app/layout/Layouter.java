/*
 * The contract every layout stage and core layout implements.
 */
package app.layout;

/**
 * Lays out a layout graph.
 */
public interface Layouter {
  /** Key of the data provider that marks the edges a layouter routes. */
  Object SELECTED_EDGES = "Layouter.SELECTED_EDGES";

  boolean canLayout(Graph graph);

  void doLayout(Graph graph);
}
