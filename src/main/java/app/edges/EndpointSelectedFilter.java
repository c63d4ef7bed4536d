/*
 * Passes an edge when the node selection reports true for its source or its target node.
 */
package app.edges;

import app.graph.Edge;
import app.graph.NodeSelection;
import app.util.ProviderAdapter;

class EndpointSelectedFilter extends ProviderAdapter {
	private final NodeSelection nodeSelection;
	private final EndpointFilterFactory outer;

	EndpointSelectedFilter(final EndpointFilterFactory outer,
	    final NodeSelection nodeSelection) {
	
		this.outer = outer;
		this.nodeSelection = nodeSelection;
	}

	public boolean getBool(Object key) {
		// The cast is unchecked, so a non-Edge key throws ClassCastException.
		final Edge e = (Edge) key;
		// Short-circuit: the target is not queried once the source is selected.
		return nodeSelection.getBool(e.source()) || nodeSelection.getBool(e.target());
	}
}
