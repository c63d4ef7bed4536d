/*
 * Passes a key when its Descriptor from the descriptor map has an ID contained in the selected-ID
 * set.
 */
package app.edges;

import app.graph.DescriptorMap;
import app.layout.descriptors.Descriptor;
import app.util.ProviderAdapter;

import java.util.Set;

class SelectedDescriptorIdFilter extends ProviderAdapter {
	private final EdgeFilterFactory outer;
	private final Set selectedIDs;
	private final DescriptorMap descriptorMap;

	SelectedDescriptorIdFilter(final EdgeFilterFactory outer,
	    final Set selectedIDs, final DescriptorMap descriptorMap) {
	
		this.outer = outer;
		this.selectedIDs = selectedIDs;
		this.descriptorMap = descriptorMap;
	}

	public boolean getBool(Object key) {
		// A null mapping makes d.getId() throw NullPointerException; a non-Descriptor value throws
		// ClassCastException.
		final Descriptor d = (Descriptor) descriptorMap.get(key);
		return selectedIDs.contains(d.getId());
	}
}
