package app.edges;

import app.graph.Edge;
import app.table.Graph;
import app.util.ProviderAdapter;

/**
 * Passes edges if either of the endpoints of an edge are in the current graph.
 */
class EdgeEndpointInGraphFilter extends ProviderAdapter {
	private final EdgeFilterFactory outer;
	private final Graph graph;
	
	EdgeEndpointInGraphFilter(final EdgeFilterFactory outer,
	    final Graph graph) {
	
		this.outer = outer;
		this.graph = graph;
	}

	public boolean getBool(Object key) {
		if (key instanceof Edge) {
			final Edge e = (Edge) key;
			// One endpoint in the graph is enough, so edges that cross the graph boundary also
			// pass.
			return graph.containsNode(e.source())
			    || graph.containsNode(e.target());
		}
		return false;
	}
}
