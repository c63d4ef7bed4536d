/*
 * Gives MultiStageLayouter an empty core layout that accepts any graph.
 */
package app.edges;

import app.layout.Graph;
import app.layout.MultiStageLayouter;

/**
 * The layouter of a {@link ParallelEdgesFilter}: its core layout leaves the graph as it is, so only
 * its stages work, the parallel-edge stage among them.
 */
class EdgeFilterTask extends MultiStageLayouter {
  private final ParallelEdgesFilter outer;

  EdgeFilterTask(final ParallelEdgesFilter outer) {
    this.outer = outer;
  }

  /**
   * A no-op core: a run changes the graph only through the stages around it.
   */
  protected void applyLayout(Graph graph) {
  }

  protected boolean acceptsGraph(Graph graph) {
    return true;
  }
}
