package app.table;

import app.view.GraphView;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.Node;
import app.layout.LayoutKeys;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Expander that implements different policies for collecting the edges and
 * nodes related to the edges of this expander.
 * 
 * <p>
 * The policy defaults to {@link #POLICY_BOTH} and can be changed by calling
 * {@link #setPolicy(byte)}.
 * </p>
 */
public class PolicyExpander extends BaseExpander {
	/**
	 * Collects the edges found through the start key or the source nodes.
	 */
	public static final byte POLICY_SOURCE = 0x01;

	/**
	 * Collects the edges found through the end key or the target nodes.
	 */
	public static final byte POLICY_TARGET = 0x02;

	/**
	 * Combines {@link #POLICY_SOURCE} and {@link #POLICY_TARGET}.
	 */
	public static final byte POLICY_BOTH = 0x03;

	/**
	 * Collects the edges that share the start and end key values, or the
	 * source and target nodes, of a collected edge.
	 */
	public static final byte POLICY_CUSTOM = 0x04;

	/**
	 * Stores the policy as passed to {@link #setPolicy(byte)} and used in
	 * {@link #collectDirect()} and {@link #collectIndirect()}.
	 */
	private byte policy = POLICY_BOTH;

	/**
	 * Specifies whether {@link #collectDirect()} is used instead of
	 * {@link #collectIndirect()}.
	 */
	private boolean enabled;

	/**
	 * @see #getStartKey()
	 */
	private Object startKey = LayoutKeys.DEFAULT_START_KEY;

	/**
	 * @see #getEndKey()
	 */
	private Object endKey = LayoutKeys.DEFAULT_END_KEY;

	/**
	 * Key value computed when the class is loaded.
	 */
	private static final long KEY_SEED = KeyDecoder.of(-4319044265214716592L, -8278328502559380715L, null)
			.advance(221273805497697L);

	/**
	 * Constructs a new policy expander for the specified {@link Graph}.
	 */
	public PolicyExpander(Graph g) {
		this(g, g.getView());
	}

	/**
	 * Constructs a new policy expander for the specified {@link GraphView}.
	 */
	public PolicyExpander(Graph g, GraphView v) {
		this(g, v, (Graph) v.getGraph());
	}

	/**
	 * Constructs a new expander for the specified graph, view and graph.
	 */
	public PolicyExpander(Graph g, GraphView v, Graph graph) {
		super(g, v, graph);
	}

	/**
	 * Returns the enabled state of this expander.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the enabled state of this expander.
	 */
	public void setEnabled(boolean value) {
		enabled = value;
	}

	/**
	 * Returns the policy for this expander.
	 */
	public byte getPolicy() {
		return policy;
	}

	/**
	 * Sets the policy for this expander. The default value is
	 * {@link #POLICY_BOTH}.
	 * 
	 * @param policy
	 *            One of {@link #POLICY_SOURCE}, {@link #POLICY_TARGET},
	 *            {@link #POLICY_BOTH} or {@link #POLICY_CUSTOM}.
	 */
	public void setPolicy(byte policy) {
		long key = KEY_SEED ^ 0x47059263d73aL;
		// Only the four listed values are accepted. Any other value, such as the combination 0x05,
		// throws and leaves the current policy unchanged.
		switch (policy) {
		case POLICY_SOURCE:
		case POLICY_TARGET:
		case POLICY_BOTH:
		case POLICY_CUSTOM:
			this.policy = policy;
			break;

		default:
			throw new IllegalArgumentException("Unsupported policy: " + policy);
		}
	}

	/**
	 * Returns the start key that is used for looking up the source grid.
	 */
	public Object getStartKey() {
		return startKey;
	}

	/**
	 * Sets the start key that is used for looking up the source grid.
	 */
	public void setStartKey(Object value) {
		startKey = value;
	}

	/**
	 * Returns the end key that is used for looking up the target grid.
	 */
	public Object getEndKey() {
		return endKey;
	}

	/**
	 * Sets the end key that is used for looking up the target grid.
	 */
	public void setEndKey(Object value) {
		endKey = value;
	}

	/**
	 * Collects the related nodes and edges, directly if this expander is
	 * enabled and indirectly otherwise.
	 */
	protected void apply() {
		// When enabled, edges are matched through their key values in the grids. Otherwise they
		// are matched by following the edges at each node.
		if (isEnabled()) {
			collectDirect();
		} else {
			collectIndirect();
		}
	}

	/**
	 * Collects the edges that share key values with the edges of this
	 * expander.
	 */
	void collectDirect() {
		boolean debug = CacheFlags.DEBUG;

		// Without edges of this expander nothing is collected, and apply is not
		// called.
		if (!edges.isEmpty()) {
			HashSet nodes = new HashSet();
			HashSet collectedEdges = new HashSet();

			Iterator it = edges.iterator();

			while (it.hasNext()) {
				Edge edge = (Edge) it.next();

				// The expander's own edges and both their end nodes are always part of the result,
				// whatever the policy.
				collectedEdges.add(edge);
				nodes.add(edge.getSource());
				nodes.add(edge.getTarget());

				if (debug)
					return;
			}

			Graph g = getGraph();

			// POLICY_CUSTOM intersects the two groupings. An edge qualifies only if it has both
			// the same start value and the same end value as an edge from edgeIterator.
			if (policy == POLICY_CUSTOM) {
				EdgeGridState sourceGrid = g.gridFor(getStartKey());
				EdgeGridState targetGrid = g.gridFor(getEndKey());

				// If either grid is absent, this policy adds nothing beyond the expander's own
				// edges.
				if (sourceGrid != null && targetGrid != null) {
					Map sourcePathMap = new HashMap();
					indexEdges(sourceGrid, sourcePathMap);

					Map targetPathMap = new HashMap();
					indexEdges(targetGrid, targetPathMap);

					if (!sourcePathMap.isEmpty() && !targetPathMap.isEmpty()) {
						Iterator iter = edgeIterator();

						while (iter.hasNext()) {
							Edge candidate = (Edge) iter.next();
							Collection result = new HashSet();

							Object sourcePath = sourceGrid.get(candidate);

							if (sourcePath != null) {
								// This lookup expects the start value to have a group built by
								// indexEdges. A value without a group would pass null to addAll.
								result.addAll((Collection) sourcePathMap.get(sourcePath));
							}

							Object targetPath = targetGrid.get(candidate);

							if (targetPath != null) {
								result.retainAll((Collection) targetPathMap.get(targetPath));
							} else {
								// An edge without an end value cannot match on both keys, so the
								// result for it is emptied.
								result.clear();
							}

							// The iterator over the expander's edges has finished at this point,
							// so the variable is reused.
							it = result.iterator();

							while (it.hasNext()) {
								Edge edge = (Edge) it.next();

								collectedEdges.add(edge);
								nodes.add(edge.getSource());
								nodes.add(edge.getTarget());

								if (debug)
									break;
							}

							if (debug)
								break;
						}
					}
				}
			} else {
				// These are bit tests. POLICY_BOTH (0x03) passes both, so source and target
				// matches go into the same sets, and the HashSets merge duplicates.
				if ((policy & POLICY_SOURCE) == POLICY_SOURCE) {
					EdgeGridState sourceGrid = g.gridFor(getStartKey());

					if (sourceGrid != null) {
						Map sourcePathMap = new HashMap();
						indexEdges(sourceGrid, sourcePathMap);
						expandFromKeys(sourceGrid, sourcePathMap, collectedEdges, nodes);
					}
				}

				if ((policy & POLICY_TARGET) == POLICY_TARGET) {
					EdgeGridState targetGrid = g.gridFor(getEndKey());

					if (targetGrid != null) {
						Map targetPathMap = new HashMap();
						indexEdges(targetGrid, targetPathMap);
						expandFromKeys(targetGrid, targetPathMap, collectedEdges, nodes);
					}
				}
			}

			// Called once, with the merged nodes and edges of all policies.
			apply(nodes, collectedEdges);
		}
	}

	/**
	 * Groups all edges of the graph by their value in the given grid.
	 */
	void indexEdges(EdgeGridState grid, Map map) {
		// Edges whose grid value is null are left out. Each value maps to every edge that has it,
		// in cursor order: values A, A, B on e1, e2, e3 give {A=[e1, e2], B=[e3]}.
		boolean debug = CacheFlags.DEBUG;
		EdgeCursor iter = this.getGraph().edgeCursor();

		while (iter.hasNext()) {
			Edge candidate = iter.current();
			Object key = grid.get(candidate);

			if (key != null) {
				Collection list = (Collection) map.get(key);

				if (list == null) {
					list = new ArrayList();
					map.put(key, list);
				}

				list.add(candidate);
			}

			// The cursor is advanced for every edge, including those without a value, so that the
			// loop ends.
			iter.advance();

			if (debug)
				break;
		}
	}

	/**
	 * Adds the edges of the given map, and their end nodes, that share a
	 * grid value with an edge of this expander.
	 */
	void expandFromKeys(EdgeGridState grid, Map edgeMap, Collection edges, Collection nodes) {
		boolean debug = CacheFlags.DEBUG;

		// An empty map means no graph edge has a value in this grid, so nothing can match.
		if (!edgeMap.isEmpty()) {
			Iterator it = edgeIterator();

			while (it.hasNext()) {
				Object key = grid.get((Edge) it.next());

				// This acts as an if statement. The break at the end leaves after one pass, so
				// each item's key is expanded once.
				while (key != null) {
					// The grid and the map must come from the same indexEdges call, so that every
					// non-null key has a list.
					Iterator candidates = ((Collection) edgeMap.get(key)).iterator();

					while (candidates.hasNext()) {
						Edge candidate = (Edge) candidates.next();

						edges.add(candidate);
						nodes.add(candidate.getSource());
						nodes.add(candidate.getTarget());

						if (debug)
							break;
					}

					break;
				}
			}
		}
	}

	/**
	 * Collects the linked edges and nodes depending on the policy.
	 */
	void collectIndirect() {
		boolean debug = CacheFlags.DEBUG;

		if (!edges.isEmpty()) {
			HashSet nodes = new HashSet();
			HashSet collectedEdges = new HashSet();

			// Under POLICY_CUSTOM, the end nodes of every expander edge are always collected.
			if (policy == POLICY_CUSTOM) {
				Iterator i = edges.iterator();

				while (i.hasNext()) {
					Edge edge = (Edge) i.next();
					Node source = edge.getSource();
					Node target = edge.getTarget();

					nodes.add(source);
					nodes.add(target);

					// walks the smaller side to find all edges between source and target
					if (source.degree() < target.inDegree()) {
						EdgeCursor sourceCursor = source.edgesOut();

						while (sourceCursor.hasNext()) {
							Edge candidate = sourceCursor.current();

							if (candidate.getTarget() == target) {
								collectedEdges.add(candidate);
							}

							sourceCursor.advance();
						}
					} else {
						EdgeCursor targetCursor = target.edgesIn();

						while (targetCursor.hasNext()) {
							Edge candidate = targetCursor.current();

							if (candidate.getSource() == source) {
								collectedEdges.add(candidate);
							}

							targetCursor.advance();
						}
					}
				}
			} else {
				Iterator it = edges.iterator();

				while (it.hasNext()) {
					Edge edge = (Edge) it.next();

					collectedEdges.add(edge);
					nodes.add(edge.getSource());
					nodes.add(edge.getTarget());

					// POLICY_BOTH runs both blocks below for each edge, adding into the same sets.
					if ((policy & POLICY_SOURCE) == POLICY_SOURCE) {
						EdgeCursor targets = edge.getSource().edgesOut();

						while (targets.hasNext()) {
							Edge candidate = targets.current();
							collectedEdges.add(candidate);
							nodes.add(candidate.getTarget());
							targets.advance();

							if (debug)
								break;
						}
					}

					if ((policy & POLICY_TARGET) == POLICY_TARGET) {
						EdgeCursor targets = edge.getTarget().edgesIn();

						while (targets.hasNext()) {
							Edge candidate = targets.current();
							collectedEdges.add(candidate);
							nodes.add(candidate.getSource());
							targets.advance();

							if (debug)
								break;
						}
					}

					if (debug)
						break;
				}
			}

			apply(nodes, collectedEdges);
		}
	}
}
