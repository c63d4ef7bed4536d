/*
 * Delegates every lookup to one of two providers, picked per key by flags.getBool: true selects
 * marked, false selects other. flags must not be null. Either target may be null, in which case
 * its lookups answer null, 0 or false.
 */
package app.layout.edges;

import app.graph.DataProvider;

/**
 * A data provider that answers from one of two providers, chosen per key by the flags: the first
 * for a key the flags mark, the second for any other. A missing provider answers null, 0 or false.
 */
class CombinedMapping implements DataProvider {
    private final DataProvider flags;
    private final DataProvider marked;
    private final DataProvider other;

    CombinedMapping(DataProvider flags, DataProvider marked, DataProvider other) {
        this.flags = flags;
        this.marked = marked;
        this.other = other;
    }

    private DataProvider providerFor(Object key) {
        // The choice is made again on every call, so a change in what flags answers takes effect
        // at once.
        return flags.getBool(key) ? marked : other;
    }

    public Object get(Object key) {
        DataProvider provider = providerFor(key);
        return provider == null ? null : provider.get(key);
    }

    public int getInt(Object key) {
        DataProvider provider = providerFor(key);
        return provider == null ? 0 : provider.getInt(key);
    }

    public double getDouble(Object key) {
        DataProvider provider = providerFor(key);
        return provider == null ? 0 : provider.getDouble(key);
    }

    public boolean getBool(Object key) {
        DataProvider provider = providerFor(key);
        return provider != null && provider.getBool(key);
    }
}
