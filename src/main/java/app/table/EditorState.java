/*
 * Declares the two painting calls a view chooses between by zoom, each given the graphics context
 * and the graph.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * How a view paints its graph. The view calls {@link #paint(Graphics2D, Graph)} at or above its
 * zoom threshold and {@link #paintHighlight(Graphics2D, Graph)}, the overview painting, below it.
 */
public interface EditorState {
  void paint(Graphics2D g, Graph graph);

  void paintHighlight(Graphics2D g, Graph graph);
}
