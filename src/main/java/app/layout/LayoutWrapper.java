/*
 * Joins a settings object to a MultiStageLayouter. The settings set up the stages, and their
 * arrange method runs as the core layout.
 */
package app.layout;

/**
 * The layouter that layout settings describe: the stages as the settings set them up, around the
 * core layout the settings give.
 */
public class LayoutWrapper extends MultiStageLayouter {
  private final LayoutKeys2 settings;

  public LayoutWrapper(LayoutKeys2 settings) {
    this.settings = settings;
    // Runs while this object is still being built, after the superclass constructor but from
    // within this constructor.
    settings.configure(this);
  }

  protected void applyLayout(Graph graph) {
    settings.arrange(graph);
  }

  /**
   * Accepts every graph, so the core step never refuses one.
   */
  protected boolean acceptsGraph(Graph g) {
    return true;
  }
}
