/*
 * Hands all routing to a fresh EdgeRouter on each doLayout call, after doLayoutCore, passing on
 * its own key, distance, grid and crossing settings; it keeps no state beyond those settings.
 */
package app.layout.routing;

import app.layout.Graph;
import app.layout.LayouterBase;
import app.layout.router.edge.EdgeRouter;

/**
 * Gives each edge the shortest orthogonal path around the nodes that the {@link EdgeRouter} finds:
 * the path keeps the minimum distance from the nodes it passes, runs on the grid when grid routing
 * is on, and pays the edge crossing cost, in bends, for each path of another edge that it
 * crosses. It routes the edges that the data provider under its key marks, or every edge when there
 * is no such provider, after running its core layouter, if it has one.
 */
public class OrthogonalShortestPathStrategy extends LayouterBase {
  private Object key;
  private int minimumDistance = 10;
  private boolean activateGridRouting;
  private int gridSpacing = 20;
  private double edgeCrossingCost = 5;

  public void setKey(Object key) {
    this.key = key;
  }

  public int getMinimumDistance() {
    return minimumDistance;
  }

  public void setMinimumDistance(int minimumDistance) {
    this.minimumDistance = minimumDistance;
  }

  public boolean isActivateGridRouting() {
    return activateGridRouting;
  }

  public void setActivateGridRouting(boolean activateGridRouting) {
    this.activateGridRouting = activateGridRouting;
  }

  public int getGridSpacing() {
    return gridSpacing;
  }

  public void setGridSpacing(int gridSpacing) {
    this.gridSpacing = gridSpacing;
  }

  public void setEdgeCrossingCost(double edgeCrossingCost) {
    this.edgeCrossingCost = edgeCrossingCost;
  }

  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(Graph graph) {
    doLayoutCore(graph);
    EdgeRouter router = new EdgeRouter();
    // Mode 2 makes the router take its edges from the provider under the key set next; see
    // EdgeRouterSettings.
    router.setMode((byte) 2);
    router.setKey(key);
    // The one minimum distance feeds both the margin and the node distance.
    router.setMargin(minimumDistance);
    router.setNodeDistance(minimumDistance);
    // With grid routing off the router gets spacing 0 instead of the stored value, which stays set
    // for when grid routing is switched back on.
    router.setGridSpacing(activateGridRouting ? gridSpacing : 0);
    router.setEdgeCrossingCost(edgeCrossingCost);
    router.doLayout(graph);
  }
}
