/*
 * Immutable wrapper that gives force terms one LayoutGraph, fixed at construction.
 */
package app.layout.force;

/**
 * What a force term gets to see while the layout runs.
 */
public class LayoutContext {
    private final LayoutGraph graph;

    public LayoutContext(LayoutGraph graph) {
        this.graph = graph;
    }

    public LayoutGraph getGraph() {
        return this.graph;
    }
}
