/*
 * Receives change events from a grouping hierarchy and carries an enabled flag that implementers
 * check before acting.
 */
package app.graph.tree;

/**
 * Is told of the changes of a grouping hierarchy; see {@link ClusterHelper#addHandler}.
 */
public interface GraphHandler {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    void handleEvent(TreeEvent event);
}
