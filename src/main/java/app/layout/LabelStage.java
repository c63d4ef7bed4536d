/*
 * Passes the graph straight to the core layouter, adding no work of its own.
 */
package app.layout;

/**
 * The stage for label placement. The layout graph carries no labels, so it runs the core layouter
 * alone.
 */
public class LabelStage extends LayouterBase {
  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(Graph graph) {
    doLayoutCore(graph);
  }
}
