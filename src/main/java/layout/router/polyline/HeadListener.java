/*
 * Binds ChangeListener to the cache's saved source ports as its own state and to the saved target
 * ports as the other.
 */
package layout.router.polyline;

import app.graph.EdgeGridState;

/**
 * {@link ChangeListener} for the source port keys.
 */
class HeadListener extends ChangeListener {
  HeadListener(PolylineRouteCache cache) {
    super(cache);
  }

  EdgeGridState own() {
    return PolylineRouteCache.getSavedSourcePorts(cache);
  }

  EdgeGridState other() {
    return PolylineRouteCache.getSavedTargetPorts(cache);
  }
}
