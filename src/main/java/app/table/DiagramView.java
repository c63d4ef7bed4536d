/*
 * Declares the two calls a wheel listener needs: the view's graph and the wheel handler.
 */
package app.table;

import java.awt.event.MouseWheelEvent;

/**
 * The view ({@link ActionContext}) as the wheel listener that forwards to it sees it.
 */
public interface DiagramView {
  Graph getGraph();

  /** Handles a wheel turn over the view. */
  void mouseWheelMoved(MouseWheelEvent e);
}
