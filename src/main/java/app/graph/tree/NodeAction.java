package app.graph.tree;

import app.base.Node2;

/**
 * Callback applied to one node.
 */
public interface NodeAction {
    public void perform(Node2 node);
}
