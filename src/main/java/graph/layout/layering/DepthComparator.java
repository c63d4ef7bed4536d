/*
 * Sorts nodes by ascending int in layers and, on a tie, by descending int in reachable.
 */
package graph.layout.layering;

import app.graph.EdgeGridState;
import java.util.Comparator;

/**
 * Orders nodes by ascending layer, so that predecessors come first; of nodes on the same layer the
 * one that reaches more nodes comes first.
 */
class DepthComparator implements Comparator<Object> {
  private final EdgeGridState layers;
  private final EdgeGridState reachable;

  DepthComparator(LayerAssigner owner, EdgeGridState layers, EdgeGridState reachable) {
    this.layers = layers;
    this.reachable = reachable;
  }

  public int compare(Object a, Object b) {
    int result = Integer.compare(layers.getInt(a), layers.getInt(b));
    // b and a swap places here to reverse the order: reachable 7 against 3 puts a first.
    return result != 0 ? result : Integer.compare(reachable.getInt(b), reachable.getInt(a));
  }
}
