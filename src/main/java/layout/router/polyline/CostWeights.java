/*
 * Holds two factors that the search multiplies by its bend cost of 20; with the defaults a crossed
 * edge costs 20 and a cell near a foreign node costs 60.
 */
package layout.router.polyline;

/**
 * What the router's path search pays, in bends, for crossing a node and for crossing another edge.
 */
public class CostWeights {
  private double nodeCrossingCost = 3;
  private double edgeCrossingCost = 1;

  public void setNodeCrossingCost(double cost) {
    nodeCrossingCost = cost;
  }

  double getNodeCrossingCost() {
    return nodeCrossingCost;
  }

  public void setEdgeCrossingCost(double cost) {
    edgeCrossingCost = cost;
  }

  double getEdgeCrossingCost() {
    return edgeCrossingCost;
  }
}
