/*
 * Deferred action that removes one edge. The owner's graph is looked up when run() executes, not
 * when the task is built.
 */
package app.layout.force;

import app.graph.Edge;

class EdgeRemovalTask
implements Runnable {
    private final Edge originalEdge;
    private final EdgeRouter owner;

    EdgeRemovalTask(EdgeRouter owner, Edge originalEdge) {
        this.owner = owner;
        this.originalEdge = originalEdge;
    }

    @Override
    public void run() {
        this.owner.getGraph().removeEdge(this.originalEdge);
    }
}
