/*
 * Callback taking an edge, a state flag and the edge's source and target nodes.
 */
package app.graph.tree;

import app.graph.Edge;
import app.graph.Node2;

public interface LinkChangeListener {
    public void onLinkChanged(Edge edge, boolean state, Node2 source, Node2 target);
}
