package app.table;

import app.geom.Margins;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.tree.ClusterHelper;
import app.graph.tree.Toggle;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Updates the {@link Toggle#setMargins(Margins)} of all toggles on the path to
 * a particular node from saved bounds, and applies state changes to nodes,
 * their parents and edges.
 */
class BoundsSnapshot {
	/**
	 * Holds snapshots of the original bounds of the parent nodes.
	 */
	private Map savedBounds;

	/**
	 * Caches the bounding boxes of all parents of the given node.
	 */
	void saveBounds(Graph g, Node node) {
		boolean debug = CacheFlags.DEBUG;

		// Reset first, so a node without a cluster helper or parents leaves nothing to restore.
		savedBounds = null;
		ClusterHelper clusterSupport = g.getClusterHelper();

		if (clusterSupport != null) {
			Node parent = clusterSupport.getParentNode(node);

			while (parent != null) {
				if (savedBounds == null) {
					// LinkedHashMap keeps the innermost parent first, so restoreBounds visits
					// parents from the node outward.
					savedBounds = new LinkedHashMap();
				}

				savedBounds.put(parent, g.nodeRealizerOf(parent).getBounds());
				parent = clusterSupport.getParentNode(parent);

				if (debug) {
					break;
				}
			}
		}
	}

	/**
	 * Updates the margins of each toggle from its current and the original
	 * bounds.
	 */
	void restoreBounds(Graph g) {
		boolean debug = CacheFlags.DEBUG;

		if (savedBounds != null) {
			Iterator it = savedBounds.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Realizer r = g.nodeRealizerOf((Node) entry.getKey());
				Toggle toggle = r.toggle();

				// Parents whose realizer has no toggle are skipped.
				if (toggle != null) {
					Rectangle2D originalBounds = (Rectangle2D) entry.getValue();
					Rectangle2D newBounds = toggle.getBounds();
					double left, top, bottom, right;
					// Each margin is how far that side of the toggle moved inward from the saved
					// bounds, clamped at 0. Saved x 10..110 and new x 30..100 give left 20 and
					// right 10.
					left = Math.max(0, newBounds.getX() - originalBounds.getX());
					top = Math.max(0, newBounds.getY() - originalBounds.getY());
					right = Math.max(0, originalBounds.getMaxX() - newBounds.getMaxX());
					bottom = Math.max(0, originalBounds.getMaxY() - newBounds.getMaxY());
					// The Margins constructor takes the order top, left, bottom, right.
					toggle.setMargins(new Margins(top, left, bottom, right));

					if (debug) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Clears the bounds.
	 */
	void clear() {
		savedBounds = null;
	}

	/**
	 * Selects the specified node and all its parents in the specified graph.
	 */
	void selectPath(Graph graph, Node original) {
		boolean debug = CacheFlags.DEBUG;

		// The node comes first, then its parents from innermost outward. All are selected by one
		// call.
		NodeList selection = new NodeList(original);

		ClusterHelper clusterSupport = graph.getClusterHelper();

		if (clusterSupport != null) {
			Node candidate = clusterSupport.getParentNode(original);

			while (candidate != null) {
				selection.add(candidate);
				candidate = clusterSupport.getParentNode(candidate);

				if (debug) {
					return;
				}
			}
		}

		graph.select(selection.cursor());
	}

	/**
	 * Selects the specified edge in the specified graph.
	 */
	void selectEdge(Graph graph, Edge edge) {
		graph.select(new EdgeList(edge).cursor());
	}

	/**
	 * Applies the changes to the node of the given item or port.
	 */
	void applyToItem(ActionContext context, Selectable item) {
		// Item is checked before Port. Any other kind of item is ignored.
		if (item instanceof Item) {
			applyToNode(context, ((Item) item).getNode());

			if (!CacheFlags.DEBUG) {
				return;
			}
		}

		if (item instanceof Port) {
			applyToNode(context, ((Port) item).getNode());
		}
	}

	/**
	 * Applies the changes to the given node.
	 */
	void applyToNode(ActionContext context, Node node) {
		applyToSelection(context, new NodeList(node).cursor(), null);
	}

	/**
	 * Applies the changes to the given edge.
	 */
	void applyToEdge(ActionContext context, Edge edge) {
		applyToSelection(context, null, new EdgeList(edge).cursor());
	}

	/**
	 * Resets the state of the given nodes, their parents and the given edges.
	 */
	void applyToSelection(ActionContext context, NodeCursor nc, EdgeCursor ec) {
		boolean debug = CacheFlags.DEBUG;

		Graph graph = context.getGraph();
		// Phase 1 is set before the state resets, and context phase 3 after them.
		graph.setPhase((byte) 1);

		if (nc != null && nc.hasNext()) {
			ClusterHelper clusterSupport = graph.getClusterHelper();

			if (clusterSupport == null) {
				while (nc.hasNext()) {
					Node candidate = nc.current();
					graph.nodeRealizerOf(candidate).setState((byte) 0);
					nc.advance();

					if (debug) {
						return;
					}
				}
			} else {
				// The set ends the upward walk at nodes already reset. Shared ancestors are reset
				// only once, and the walk stops at the top, whose parent is null.
				Set validated = new HashSet();
				// null stops the walk up the parents
				validated.add(null);

				while (nc.hasNext()) {
					Node node = nc.current();

					while (true) {
						// When add fails, the node is already handled or null, so the loop moves
						// to the next selected node.
						if (validated.add(node)) {
							graph.nodeRealizerOf(node).setState((byte) 0);
							node = clusterSupport.getParentNode(node);

							if (debug) {
								break;
							}

							if (!debug) {
								continue;
							}
						}

						nc.advance();

						break;
					}

					if (debug) {
						break;
					}
				}
			}
		}

		if (ec != null && ec.hasNext()) {
			while (ec.hasNext()) {
				Edge edge = ec.current();
				graph.getEdgeDiagram(edge).setState((byte) 0);
				ec.advance();

				if (debug) {
					return;
				}
			}
		}

		context.setPhase(3);
	}

}
