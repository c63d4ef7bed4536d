/*
 * Points ChangeListener at the cache's saved source listener as its own state and at the saved
 * target listener as the other.
 */
package layout.router.polyline;

import app.graph.EdgeGridState;

/**
 * {@link ChangeListener} for the source listeners.
 */
class SpanListener extends ChangeListener {
  SpanListener(PolylineRouteCache cache) {
    super(cache);
  }

  EdgeGridState own() {
    return PolylineRouteCache.getSavedSourceListener(cache);
  }

  EdgeGridState other() {
    return PolylineRouteCache.getSavedTargetListener(cache);
  }
}
