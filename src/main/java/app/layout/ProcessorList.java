/*
 * Runs layouters in sequence on one graph.
 */
package app.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its layouters one after the other on the same graph, in the order they were added.
 */
public class ProcessorList implements Layouter {
  private final List<Layouter> layouters = new ArrayList<>();

  public void add(Layouter layouter) {
    layouters.add(layouter);
  }

  public boolean canLayout(Graph graph) {
    for (Layouter layouter : layouters) {
      // Stops at the first layouter that refuses; an empty list can always lay out.
      if (!layouter.canLayout(graph)) {
        return false;
      }
    }
    return true;
  }

  public void doLayout(Graph graph) {
    // doLayout does not consult canLayout, so every layouter runs even if one would refuse.
    for (Layouter layouter : layouters) {
      layouter.doLayout(graph);
    }
  }
}
