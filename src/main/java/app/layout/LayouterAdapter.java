/*
 * Stands in for the owner's core layout at the bottom of the stage chain, forwarding to the
 * owner's protected acceptsGraph and applyLayout.
 */
package app.layout;

/**
 * Makes the core layout of a {@link MultiStageLayouter} the innermost layouter of its stage chain.
 */
class LayouterAdapter implements Layouter {
  private final MultiStageLayouter owner;

  LayouterAdapter(MultiStageLayouter owner) {
    this.owner = owner;
  }

  public boolean canLayout(Graph graph) {
    return owner.acceptsGraph(graph);
  }

  public void doLayout(Graph graph) {
    owner.applyLayout(graph);
  }
}
