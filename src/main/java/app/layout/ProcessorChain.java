/*
 * Nests its stages by rewiring their core layouters every time it is asked to check or lay out.
 */
package app.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its stages nested: the stage added first is outermost, and each stage added later runs as
 * the core of the one before. The innermost stage has no core.
 */
public class ProcessorChain implements Layouter {
  private final List<LayoutStage> stages = new ArrayList<>();

  public void add(LayoutStage stage) {
    stages.add(stage);
  }

  public boolean canLayout(Graph graph) {
    Layouter chain = buildChain();
    return chain == null || chain.canLayout(graph);
  }

  public void doLayout(Graph graph) {
    Layouter chain = buildChain();
    if (chain != null) {
      chain.doLayout(graph);
    }
  }

  /**
   * Walks from the last stage back: for A, B, C it sets C's core to null, B's to C and A's to B,
   * then returns A. An empty list gives null, which canLayout treats as able and doLayout as
   * nothing to do. Because cores are set on every call, a stage shared with another chain is
   * rewired each time.
   */
  private Layouter buildChain() {
    LayoutStage chain = null;
    for (int i = stages.size() - 1; i >= 0; i--) {
      LayoutStage stage = stages.get(i);
      stage.setCoreLayouter(chain);
      chain = stage;
    }
    return chain;
  }
}
