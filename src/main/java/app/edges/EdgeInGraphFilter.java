/*
 * Boolean provider that passes a key only when it is an Edge that the given graph contains.
 */
package app.edges;

import app.graph.Edge;
import app.table.Graph;
import app.util.ProviderAdapter;

/**
 * Passes edges that are contained in the current graph.
 */
class EdgeInGraphFilter extends ProviderAdapter {
	private final EdgeFilterFactory outer;
	private final Graph graph;

	EdgeInGraphFilter(final EdgeFilterFactory outer,
	    final Graph graph) {
	
		this.outer = outer;
		this.graph = graph;
	}

	public boolean getBool(Object key) {
		// Null and non-Edge keys fail instanceof and fall through to false instead of throwing.
		if (key instanceof Edge) {
			final Edge e = (Edge) key;
			return graph.containsEdge(e);
		}
		return false;
	}
}
