/*
 * Carries one change of the grouping hierarchy from a ClusterHelper to its listeners. It holds a
 * type code, the graph it concerns and a payload whose kind depends on the type. All three are
 * fixed once the event is built.
 */
package app.graph.tree;

import app.graph.Container;

import java.util.EventObject;

/**
 * A change of the grouping hierarchy, sent by a {@link ClusterHelper} to its {@link GraphHandler}s.
 * Types: 0 a node was added, 1 a node is being removed, 3 nodes got a new parent (the data is the
 * list of them), 6 a node is about to change between normal, group and folder node, 4 it has
 * changed, 10 and 11 an update batch of a graph begins and ends.
 */
public class TreeEvent extends EventObject {
    /**
     * One of the type codes listed on the class; the constructor accepts any byte and does not
     * check it.
     */
    private final byte type;
    private final Container graph;
    private final Object data;

    /**
     * The source is always a ClusterHelper, so a listener may cast getSource() to that type.
     */
    public TreeEvent(ClusterHelper source, byte type, Container graph, Object data) {
        super(source);
        this.type = type;
        this.graph = graph;
        this.data = data;
    }

    public byte getType() {
        return this.type;
    }

    /** The graph the change happened in, or null. */
    public Container getGraph() {
        return this.graph;
    }

    /**
     * For type 3 this is the list of nodes that got a new parent; for other types it is whatever
     * the sender passed, possibly null.
     */
    public Object getData() {
        return this.data;
    }
}
