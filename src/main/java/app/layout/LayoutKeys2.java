package app.layout;

/**
 * Layout settings: they set up the stages of a {@link LayoutWrapper} and give it its core layout.
 * The class also names the keys of the data providers that mark the selected elements.
 */
public abstract class LayoutKeys2 {
  /** Key of the data provider that marks the selected edges (getBool). */
  public static final Object selectedEdgesKey = Layouter.SELECTED_EDGES;
  /** Key of the data provider that marks the selected nodes (getBool). */
  public static final Object selectedNodesKey = "LayoutKeys2.selectedNodesKey";

  /** Sets up the stages of the layouter these settings drive. */
  protected abstract void configure(MultiStageLayouter layouter);

  /** The core layout: places the nodes of the graph. */
  protected abstract void arrange(Graph graph);
}
