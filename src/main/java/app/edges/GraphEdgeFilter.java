package app.edges;

import app.graph.Edge;
import app.table.Graph;
import app.util.ProviderAdapter;

/**
 * Passes edges that are selected in a particular graph.
 */
class GraphEdgeFilter extends ProviderAdapter {
	private final ChannelEdgeRouter outer;
	private final Graph graph;
	
	GraphEdgeFilter(final ChannelEdgeRouter outer, Graph graph) {
		this.outer = outer;
		this.graph = graph;
	}

	public boolean getBool(Object key) {
		// Unlike EdgeInGraphFilter, a non-Edge key throws ClassCastException instead of returning
		// false.
		return graph.isSelected((Edge) key);
	}
}
