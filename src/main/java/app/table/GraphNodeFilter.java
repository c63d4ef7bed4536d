package app.table;

import app.core.NodeFilter;
import app.graph.Node;

/**
 * Implements a node filter based on a graph.
 */
class GraphNodeFilter implements NodeFilter {
	/**
	 * The graph that the accepted nodes must belong to.
	 */
	private final Graph graph;

	/**
	 * Constructs a new filter for the given graph.
	 */
	GraphNodeFilter(Graph graph) {
		this.graph = graph;
	}

	/**
	 * Returns true if the given node is contained in the graph.
	 */
	public boolean accepts(Object node) {
		// The cast is unchecked, so an argument that is not a Node throws ClassCastException.
		return graph.containsNode((Node) node);
	}
};
