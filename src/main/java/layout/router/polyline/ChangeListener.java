/*
 * Answers every lookup by asking the cache's reversed-edge provider about the key. When it says
 * true, the lookup goes to the saved provider of the other end; otherwise it goes to the one of
 * this end. own and other are the only points subclasses change.
 */
package layout.router.polyline;

import app.graph.DataProvider;
import app.graph.EdgeGridState;

/**
 * Stands, while {@link PolylineRouteCache} keeps the edges of target groups reversed, for a data
 * provider of one end of the edges, the target port keys here: for a reversed edge it answers what the
 * provider of the other end held for it. The subclasses stand for the other providers the cache
 * replaces.
 */
class ChangeListener implements DataProvider {
  final PolylineRouteCache cache;

  ChangeListener(PolylineRouteCache cache) {
    this.cache = cache;
  }

  /** The provider that was in the graph under this end's key. */
  EdgeGridState own() {
    return PolylineRouteCache.getSavedTargetPorts(cache);
  }

  /** The provider that was in the graph under the other end's key. */
  EdgeGridState other() {
    return PolylineRouteCache.getSavedSourcePorts(cache);
  }

  private EdgeGridState providerFor(Object key) {
    // The key goes to getBool unchanged, so it is expected to be an edge.
    return PolylineRouteCache.getReversedEdges(cache).getBool(key) ? other() : own();
  }

  public Object get(Object key) {
    EdgeGridState provider = providerFor(key);
    // A missing saved provider reads as null here, and as 0 or false in the other lookups.
    return provider == null ? null : provider.get(key);
  }

  public int getInt(Object key) {
    EdgeGridState provider = providerFor(key);
    return provider == null ? 0 : provider.getInt(key);
  }

  public double getDouble(Object key) {
    EdgeGridState provider = providerFor(key);
    return provider == null ? 0 : provider.getDouble(key);
  }

  public boolean getBool(Object key) {
    EdgeGridState provider = providerFor(key);
    return provider != null && provider.getBool(key);
  }
}
