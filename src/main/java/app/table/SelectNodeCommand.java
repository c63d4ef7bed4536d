package app.table;

final class SelectNodeCommand implements EvictionSweep {
    private final app.graph.Node2 edge;
    private final CacheStore owner;

    SelectNodeCommand(CacheStore owner, app.graph.Node2 edge) {
        this.owner = owner;
        this.edge = edge;
    }

    /**
     * Marks the node's index pending before selecting it. Always reports success.
     */
    public boolean hasMore() {
        owner.pending.set(edge.getIndex());
        owner.select(edge);
        return true;
    }
}
