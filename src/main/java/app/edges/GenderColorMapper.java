/*
 * Maps a node to the string MALE, FEMALE or FAMILY when its style color equals the color stored
 * under the matching option, checked in that order; any other color, or none, gives null.
 */
package app.edges;

import app.graph.Node;
import app.options.OptionSet;
import app.table.Graph;
import app.table.KeyDecoder;
import app.util.ProviderAdapter;

import java.awt.Color;

/**
 * Maps a node to a gender based on its color.
 */
class GenderColorMapper extends ProviderAdapter {
	private final Graph graph;
	private final OptionSet options;
	private final ColorMapperFactory outer;
	private static final long seed = KeyDecoder.create(-5737203382408119943L,
	    9133460678743760743L, null).decode(191603891129836L);

	GenderColorMapper(final ColorMapperFactory outer,
	    final Graph graph, final OptionSet options) {

		this.outer = outer;
		this.graph = graph;
		this.options = options;
	}

	public Object get(Object key) {
		long decoded = seed ^ 0x5da397ad4463L;
		// The key is cast to Node, so other key types throw ClassCastException.
		final Color color = graph.getNodeStyle((Node) key).getColor();

		// equals is called on the node color with the option value, so a missing option just fails
		// to match instead of throwing.
		if ((color != null) && color.equals(options.get("MALE_COLOR"))) {
			return "MALE";
		}
		// If two options hold the same color, the earlier check wins, so MALE takes precedence
		// over FEMALE and FAMILY.
		if ((color != null) && color.equals(options.get("FEMALE_COLOR"))) {
			return "FEMALE";
		}
		if ((color != null) && color.equals(options.get("FAMILY_COLOR"))) {
			return "FAMILY";
		}
		return null;
	}
}
