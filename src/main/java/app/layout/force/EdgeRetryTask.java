/*
 * When run, finds the reverse of the stored edge in the owner's graph. Only if a reverse exists
 * and the graph still reports it valid does it ask the owner to reroute it alongside the stored
 * edge; otherwise it does nothing.
 */
package app.layout.force;

import app.graph.Edge;

class EdgeRetryTask
implements Runnable {
    private final Edge edge;
    private final EdgeRouter owner;

    EdgeRetryTask(EdgeRouter owner, Edge edge) {
        this.owner = owner;
        this.edge = edge;
    }

    @Override
    public void run() {
        Edge reverse = this.owner.getGraph().findReverse(this.edge);
        if (reverse == null) {
            return;
        }
        if (!this.owner.getGraph().isValid(reverse)) {
            return;
        }
        this.owner.reroute(reverse, this.edge);
    }
}
