/*
 * Points ChangeListener at the cache's saved edge filter as its own state and at the saved bend
 * filter as the other.
 */
package layout.router.polyline;

import app.graph.EdgeGridState;

/**
 * {@link ChangeListener} for the port candidates at the targets.
 */
class TailListener extends ChangeListener {
  TailListener(PolylineRouteCache cache) {
    super(cache);
  }

  EdgeGridState own() {
    return PolylineRouteCache.getSavedEdgeFilter(cache);
  }

  EdgeGridState other() {
    return PolylineRouteCache.getSavedBendFilter(cache);
  }
}
