package app.edges;

import app.graph.Edge;
import app.table.Graph;
import app.util.ProviderAdapter;

/**
 * Passes edges such that at least one of their endpoints is selected in a
 * particular graph.
 */
class GraphEndpointFilter extends ProviderAdapter {
	private final ChannelEdgeRouter outer;
	private final Graph graph;
	
	GraphEndpointFilter(final ChannelEdgeRouter outer, Graph graph) {
		this.outer = outer;
		this.graph = graph;
	}

	/**
	 * Casts without an instanceof check, so non-Edge keys throw, and an edge with one endpoint
	 * unselected still passes.
	 */
	public boolean getBool(Object key) {
		// At least one endpoint has to be selected in this graph
		return graph.isSelected(((Edge) key).source())
		    || graph.isSelected(((Edge) key)
		        .target());
	}
}
