/*
 * Boolean provider whose getBool answers true for every key, null included, without inspecting it.
 */
package app.edges;

import app.util.ProviderAdapter;

/**
 * Filter that accepts every key.
 */
class AcceptAllFilter extends ProviderAdapter {
	private final ChannelEdgeRouter outer;
	
	AcceptAllFilter(final ChannelEdgeRouter outer) {
		this.outer = outer;
	}

	public boolean getBool(Object key) {
		return true;
	}
}
