/*
 * An ordered list of nodes that can grow at both ends, plus a list of edges that refuses
 * duplicates.
 */
package app.layout.edges;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList;

/**
 * A chain of nodes in order, with the other edges that join two nodes of the chain, each once.
 */
class EdgeChain {
    private final NodeList nodes = new NodeList();
    private final EdgeList edges = new EdgeList();

    EdgeChain(Node node) {
        nodes.add(node);
    }

    void prepend(Node node) {
        // Neither prepend nor append checks whether the node is already in the chain.
        nodes.addFirst(node);
    }

    void append(Node node) {
        nodes.add(node);
    }

    void addEdge(Edge edge) {
        // Adding the same edge twice leaves the list unchanged.
        if (!edges.contains(edge)) {
            edges.add(edge);
        }
    }

    NodeList nodes() {
        return nodes;
    }

    EdgeList edges() {
        return edges;
    }

    /** The position of the node in the chain, or -1. */
    int indexOf(Node node) {
        return nodes.indexOf(node);
    }
}
