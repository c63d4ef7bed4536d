/*
 * Holds two fixed switches: DEBUG is a compile-time false, and isApplicable returns false for any
 * graph.
 */
package app.layout.edges;

import app.layout.Graph;

/**
 * Switches of the edge orientation layout, fixed off: {@code DEBUG} would end its loops early, and
 * a graph that {@link #isApplicable} accepted would skip the whole orientation.
 */
class LayoutFlags {
    static final boolean DEBUG = false;

    boolean isApplicable(Graph graph) {
        return false;
    }
}
