/*
 * Compares by the int in layers with b and a swapped, so layer 4 sorts before layer 1; equal
 * layers compare equal.
 */
package graph.layout.layering;

import app.graph.EdgeGridState;
import java.util.Comparator;

/**
 * Orders nodes by descending layer, so that successors come first.
 */
class PriorityComparator implements Comparator<Object> {
  private final EdgeGridState layers;

  PriorityComparator(LayerAssigner owner, EdgeGridState layers) {
    this.layers = layers;
  }

  public int compare(Object a, Object b) {
    return Integer.compare(layers.getInt(b), layers.getInt(a));
  }
}
