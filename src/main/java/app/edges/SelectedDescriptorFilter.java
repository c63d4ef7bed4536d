/*
 * Passes a key when the descriptor map gives it a Descriptor whose ID is in the selected set.
 */
package app.edges;

import app.graph.DescriptorMap;
import app.layout.descriptors.Descriptor;
import app.util.ProviderAdapter;

import java.util.Set;

/**
 * Passes keys whose descriptor's ID is in the selected set.
 */
class SelectedDescriptorFilter extends ProviderAdapter {
	private final EdgeFilterFactory outer;
	private final Set selectedIDs;
	private final DescriptorMap descriptorMap;

	SelectedDescriptorFilter(final EdgeFilterFactory outer,
	    final Set selectedIDs, final DescriptorMap descriptorMap) {

		this.outer = outer;
		this.selectedIDs = selectedIDs;
		this.descriptorMap = descriptorMap;
	}

	public boolean getBool(Object key) {
		// If the map yields null for a key, d.getId() throws NullPointerException.
		final Descriptor d = (Descriptor) descriptorMap
		    .get(key);
		// The set is kept by reference, so later changes by the caller affect results.
		return selectedIDs.contains(d.getId());
	}
}
