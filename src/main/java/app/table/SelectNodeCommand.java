/*
 * Sweep step that calls set on the owner's pending field with the node's index, selects the node,
 * and always reports more work.
 */
package app.table;

final class SelectNodeCommand implements EvictionSweep {
    private final app.graph.Node2 node;
    private final CacheStore owner;

    SelectNodeCommand(CacheStore owner, app.graph.Node2 node) {
        this.owner = owner;
        this.node = node;
    }

    public boolean hasMore() {
        owner.pending.set(node.getIndex());
        owner.select(node);
        return true;
    }
}
