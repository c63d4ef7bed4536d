/*
 * Decides whether an item or port is shown, in three stages. Unselected keys are dropped unless
 * includeUnselected is set, and items in mode 1 are dropped. The rest pass only when their kind is
 * enabled by includeLabels or includePorts. With selectedOnly set, an enabled item also needs its
 * node in the graph, and an enabled port needs its edge in the graph.
 */
package app.edges;

import app.table.Graph;
import app.table.Item;
import app.table.Port;
import app.table.Selectable;
import app.util.ProviderAdapter;

/**
 * Filters items and ports by their selection state and, optionally, by
 * membership of their node or edge in the graph.
 */
class VisibilityFilter extends ProviderAdapter {
	
	private final boolean selectedOnly;
	private final Graph graph;
	private final boolean includeLabels;
	private final boolean includePorts;
	private final boolean includeUnselected;

	VisibilityFilter(final Graph graph,
	    final boolean showSelectedOnly, final boolean showLabels,
	    final boolean showPorts, final boolean includeUnselected) {
		this.selectedOnly = showSelectedOnly;
		this.graph = graph;
		this.includeLabels = showLabels;
		this.includePorts = showPorts;
		this.includeUnselected = includeUnselected;
	}

	
	public boolean getBool(Object key) {
		// Every key is cast to Selectable first, so keys of other types throw ClassCastException
		// before any flag is consulted.
		if (!((Selectable) key).isSelected() && !this.includeUnselected) {
			return false;
		}
		else if ((key instanceof Item)
		    && (((Item) key).getMode() == 1)) {
			// Items in mode 1 are always rejected
			return false;
		}
		else {
			// Example: a selected port with includePorts true passes only if the graph contains
			// its edge when selectedOnly is true, and outright when it is false.
			if (selectedOnly) {
				// Item is tested before Port, so a key that is both is judged as an item.
				if ((key instanceof Item) && includeLabels) {
					final Item i = (Item) key;
					return graph.containsNode(i.getNode());
				}

				else if ((key instanceof Port) && includePorts) {
					final Port p = (Port) key;
					return graph.containsEdge(p.getEdge());
				}

				else {
					// Items with includeLabels false, ports with includePorts false and every
					// other kind of key end here.
					return false;
				}
			}

			else {
				if ((key instanceof Item) && includeLabels) {
					return true;
				}

				else if ((key instanceof Port) && includePorts) {
					return true;
				}

				else {
					return false;
				}
			}
		}
	}
}
