/*
 * Passes an edge when one attribute of its group style equals a reference value from the option
 * set. The option USE_AS_CRITERIA chooses the attribute: line color, target arrow or line type.
 * Each branch reads the reference under the option key named like the criterion and compares it
 * with the group's value; a null reference or an unrecognized criterion yields false.
 */
package app.edges;

import app.graph.Edge;
import app.options.OptionSet;
import app.table.ArrowType;
import app.table.Graph;
import app.table.Group;
import app.table.KeyDecoder;
import app.table.LineType;
import app.util.ProviderAdapter;

import java.awt.Color;

/**
 * Determines which edges use a certain style.
 */
class LineStyleCriteriaFilter extends ProviderAdapter {

	private final Graph graph;
	private final OptionSet options;
	private final LineStyleFactory outer;
	private static final long seed = KeyDecoder.create(-9161123519062541878L,
	    -6432696438046746337L, null).decode(92917418890680L);

	LineStyleCriteriaFilter(final LineStyleFactory outer, final Graph graph,
	    final OptionSet options) {
	
		this.outer = outer;
		this.graph = graph;
		this.options = options;
	}

	public boolean getBool(Object o) {
		long key = LineStyleCriteriaFilter.seed ^ 0x14b7561b3effL;
		// The key is cast to Edge, so non-edge keys throw ClassCastException.
		final Group g = graph.getGroup((Edge) o);

		// equals is called on the option value, so a missing USE_AS_CRITERIA option throws
		// NullPointerException rather than returning false.
		if (options.get("USE_AS_CRITERIA").equals("LINE_COLOR")) {
			final Color c = (Color) (options.get("LINE_COLOR"));
			final Color p = g.getLineColor();
			// Color.equals(null) is false, so a group without a line color never matches.
			return (c != null) && c.equals(p);
		}
		else if (options.get("USE_AS_CRITERIA")
		    .equals("TARGET_ARROW")) {
			final ArrowType a = (ArrowType) (options
			    .get("TARGET_ARROW"));
			final ArrowType p = g.getTargetArrow();
			return (a != null) && a.equals(p);
		}
		else if (options.get("USE_AS_CRITERIA")
		    .equals("LINE_TYPE")) {
			final LineType l = (LineType) (options.get("LINE_TYPE"));
			final LineType p = g.getLineType();

			return (l != null) && l.equals(p);
		}
		// Unknown criteria
		return false;
	}
}
