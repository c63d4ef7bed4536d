/*
 * Overrides the two lookups so that the inherited switching picks between the saved target and
 * source listeners instead of the port providers.
 */
package layout.router.polyline;

import app.graph.EdgeGridState;

/**
 * {@link ChangeListener} for the target listeners.
 */
class BendListener extends ChangeListener {
  BendListener(PolylineRouteCache cache) {
    super(cache);
  }

  EdgeGridState own() {
    return PolylineRouteCache.getSavedTargetListener(cache);
  }

  EdgeGridState other() {
    return PolylineRouteCache.getSavedSourceListener(cache);
  }
}
