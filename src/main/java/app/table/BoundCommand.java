package app.table;

import app.graph.Node2;

/**
 * Deferred command that hands target to outer.process; hasMore always reports success.
 */
final class BoundCommand implements EvictionSweep
{
    private final Node2 target;
    private final NodeProcessor outer;
    
    BoundCommand(final NodeProcessor outer, final Node2 target) {
        this.outer = outer;
        this.target = target;
    }
    
    @Override
    public boolean hasMore() {
        this.outer.process(this.target);
        return true;
    }
}
