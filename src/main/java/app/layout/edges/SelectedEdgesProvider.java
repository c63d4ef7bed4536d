/*
 * Answers getBool true for a key in either set. Both sets must be non-null; the other lookups come
 * from ProviderAdapter.
 */
package app.layout.edges;

import app.util.ProviderAdapter;

import java.util.Set;

/**
 * Marks the edges of either of two sets.
 */
class SelectedEdgesProvider extends ProviderAdapter {
    private final Set first;
    private final Set second;

    SelectedEdgesProvider(EdgeOrientationLayouter outer, Set first, Set second) {
        this.first = first;
        this.second = second;
    }

    public boolean getBool(Object key) {
        return first.contains(key) || second.contains(key);
    }
}
