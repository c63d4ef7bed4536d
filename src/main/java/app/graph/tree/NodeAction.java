/*
 * Callback that performs one action on a single given node.
 */
package app.graph.tree;

import app.graph.Node2;

public interface NodeAction {
    public void perform(Node2 node);
}
