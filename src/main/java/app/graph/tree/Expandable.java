/*
 * Lets a realizer be switched between showing its node expanded or collapsed.
 */
package app.graph.tree;

/**
 * A realizer that shows a node either expanded, as an open group, or collapsed.
 */
public interface Expandable {
    void setExpanded(boolean expanded);
}
