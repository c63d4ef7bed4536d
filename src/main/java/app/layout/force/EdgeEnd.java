/*
 * Pairs a movable node with the end of an edge it sits on, together with its ClusterOwner.
 * isSource compares with SOURCE, so any end byte other than 0 reads as the target.
 */
package app.layout.force;

class EdgeEnd {
    public static final byte SOURCE = 0;
    public static final byte TARGET = 1;
    private final MovableNode node;
    private final byte end;
    private final ClusterOwner outer;

    EdgeEnd(ClusterOwner outer, MovableNode node, byte end) {
        this.outer = outer;
        this.node = node;
        this.end = end;
    }

    public MovableNode getNode() {
        return this.node;
    }

    public boolean isSource() {
        return this.end == SOURCE;
    }
}
