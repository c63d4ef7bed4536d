package app.table;

import java.util.List;

/**
 * Listens to a {@link Graph}: is told which elements changed their selection state, once per
 * update batch, and when the graph updates its views.
 */
public interface ElementPeer {
  /**
   * The selection state of the given nodes, edges, bends, labels or ports has changed. Inside
   * {@link Graph#beginUpdate()} and {@link Graph#endUpdate()} this comes once, at the end.
   */
  void selectionChanged(Graph graph, List<Object> elements);

  /** The graph has asked its views to update. */
  default void viewsUpdated(Graph graph) {
  }
}
