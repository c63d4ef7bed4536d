/*
 * Sorts nodes by the int each has in layers and breaks ties with their int in bestLayers; both are
 * read through getInt on every comparison.
 */
package graph.layout.layering;

import app.graph.EdgeGridState;
import java.util.Comparator;

/**
 * Orders nodes by ascending layer, so that predecessors come first; nodes on the same layer by
 * ascending value of the reference layering.
 */
class BestLayerComparator implements Comparator<Object> {
  private final EdgeGridState layers;
  private final EdgeGridState bestLayers;

  BestLayerComparator(LayerAssigner owner, EdgeGridState layers, EdgeGridState bestLayers) {
    this.layers = layers;
    this.bestLayers = bestLayers;
  }

  public int compare(Object a, Object b) {
    // Integer.compare is used rather than subtraction, so large or negative values cannot
    // overflow; layers 2 and 2 with best 5 and 1 puts b first.
    int result = Integer.compare(layers.getInt(a), layers.getInt(b));
    return result != 0 ? result : Integer.compare(bestLayers.getInt(a), bestLayers.getInt(b));
  }
}
