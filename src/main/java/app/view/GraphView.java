package app.view;

import app.graph.Container;

/**
 * A view that shows a graph.
 */
public interface GraphView {
  /** The graph the view shows. */
  Container getGraph();
}
