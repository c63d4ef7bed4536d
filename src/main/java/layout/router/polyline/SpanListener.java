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
    return PolylineRouteCache.getSavedDescriptors(cache);
  }

  EdgeGridState other() {
    return PolylineRouteCache.getSavedTargetLayouts(cache);
  }
}
