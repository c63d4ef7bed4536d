/*
 * Passes get, getInt and getBool through to the wrapped provider, which must not be null, but
 * answers 0 to getDouble for every key.
 */
package app.layout.edges;

import app.graph.DataProvider;

/**
 * The edge grid provider as the edge orientation shows it while it works: every edge reads as
 * having no grid (0), which spares the routers the many grid lines; other values come from the
 * original provider.
 */
class GridProviderWrapper implements DataProvider {
    private final DataProvider original;

    GridProviderWrapper(EdgeOrientationLayouter outer, DataProvider original) {
        this.original = original;
    }

    public Object get(Object key) {
        return original.get(key);
    }

    public int getInt(Object key) {
        return original.getInt(key);
    }

    public double getDouble(Object key) {
        return 0;
    }

    public boolean getBool(Object key) {
        return original.getBool(key);
    }
}
