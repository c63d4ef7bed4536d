/*
 * Calls doLayout on the layouter with the graph each time execute runs, while setAnimated stores a
 * flag on the command.
 */
package app.table;

import app.layout.Layouter;

/**
 * Lays out a view graph with a layouter. The build has no animation player, so an animated run
 * applies the layout at once as well.
 */
public class StyleCommand {
  private boolean animated;

  /** Whether the change is to be shown as an animation. */
  public void setAnimated(boolean animated) {
    this.animated = animated;
  }

  public void execute(Graph graph, Layouter layouter) {
    layouter.doLayout(graph);
  }
}
