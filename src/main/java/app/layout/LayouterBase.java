/*
 * Stages extend this and call doLayoutCore where their own work wraps the core layout. With no
 * core layouter set, the stage is a no-op around its own work.
 */
package app.layout;

/**
 * Base of the layout stages: holds the core layouter and runs it.
 */
public abstract class LayouterBase implements LayoutStage {
  private Layouter core;

  protected LayouterBase() {
  }

  protected LayouterBase(Layouter core) {
    this.core = core;
  }

  public void setCoreLayouter(Layouter core) {
    this.core = core;
  }

  public Layouter getCoreLayouter() {
    return core;
  }

  /** Runs the core layouter, if there is one. */
  protected void doLayoutCore(Graph graph) {
    if (core != null) {
      core.doLayout(graph);
    }
  }

  /** Whether the core layouter, if there is one, can lay out the graph. */
  protected boolean canLayoutCore(Graph graph) {
    // With no core set, this answers true, so such a stage accepts every graph.
    return core == null || core.canLayout(graph);
  }
}
