package app.edges;

import app.graph.Edge;
import app.table.ArrowType;
import app.table.Graph;
import app.table.Group;

class ArrowTypeEqualityFilter extends FilterBase {
	
	private final ArrowFilterFactory outer;
	private final Graph graph;
	
	ArrowTypeEqualityFilter(final ArrowFilterFactory outer,
	    final Graph graph) {
		super(outer, null);

		this.outer = outer;
		this.graph = graph;
	}

	/**
	 * Passes edges that have an arrow at exactly one end. Both NONE or both set are rejected, and
	 * NONE is compared by identity.
	 */
	public boolean getBool(Object key) {
		// Only determine decisions for edges
		if (key instanceof Edge) {
			final Group g = graph.getGroup((Edge) key);
			// Is one arrow None and the other not None
			return ((g.getSourceArrow() == ArrowType.NONE)
			    == (g.getTargetArrow() != ArrowType.NONE));
		}
		return false;

	}
}
