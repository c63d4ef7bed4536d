/*
 * Provider base holding an arrow filter factory; the package constructor ignores its second
 * argument, which ArrowTypeEqualityFilter passes as null.
 */
package app.edges;

import app.util.ProviderAdapter;

class FilterBase extends ProviderAdapter {
	private final ArrowFilterFactory outer;
	
	private FilterBase(final ArrowFilterFactory outer) {
		this.outer = outer;
	}

	FilterBase(final ArrowFilterFactory outer,
	    final ArrowTypeEqualityFilter marker) {
		this(outer);
	}
}
