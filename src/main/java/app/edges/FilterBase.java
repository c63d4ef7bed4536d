package app.edges;

import app.util.ProviderAdapter;

class FilterBase extends ProviderAdapter {
	private final ArrowFilterFactory outer;
	
	private FilterBase(final ArrowFilterFactory outer_p) {
		this.outer = outer_p;
	}

	/**
	 * The marker argument is ignored; it only selects this constructor.
	 */
	FilterBase(final ArrowFilterFactory outer_p,
	    final ArrowTypeEqualityFilter marker) {
		this(outer_p);
	}
}
