/*
 * Binds ChangeListener to the cache's saved bend filter as its own state and to the saved edge
 * filter as the other.
 */
package layout.router.polyline;

import app.graph.EdgeGridState;

/**
 * {@link ChangeListener} for the port candidates at the sources.
 */
class PortListener extends ChangeListener {
  PortListener(PolylineRouteCache cache) {
    super(cache);
  }

  EdgeGridState own() {
    return PolylineRouteCache.getSavedBendFilter(cache);
  }

  EdgeGridState other() {
    return PolylineRouteCache.getSavedEdgeFilter(cache);
  }
}
