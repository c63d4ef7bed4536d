/*
 * Reroutes the selected group nodes of a graph. rerouteSelection walks the cluster tree from its
 * root to collect them and backs up those nodes and their parents. It then reroutes each node
 * still in the graph inside one update batch, and afterwards may reselect what was selected
 * before. Rerouting a node disables its parent's enabled toggle meanwhile, detaches the node
 * through the cluster helper and fires events before and after. For a Connector realizer it also
 * switches to realizer 1, placed at realizer 0's location.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.util.HashSet;

import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import app.graph.tree.LockableFigure;
import app.graph.tree.Toggle;

@SuppressWarnings("serial")
public class RerouteAction extends ContextAction {
	private boolean autoRoute;

	/**
	 * When set, the children of a routable group are collected too, ahead of the group itself.
	 */
	private boolean expandGroups = false;

	public boolean getExpandGroups() {
		return expandGroups;
	}

	public void setExpandGroups(final boolean expandGroups) {
		this.expandGroups = expandGroups;
	}

	public RerouteAction() {
		this(null);
	}

	public RerouteAction(final ActionContext actionContext) {
		super(Strings.REROUTE.toString(), actionContext);
	}

	public void actionPerformed(final ActionEvent e) {
		final ActionContext actionContext = contextOf(e);

		if (actionContext != null) {
			rerouteSelection(actionContext);
		}
	}

	public void rerouteSelection(final ActionContext actionContext) {
		final Graph graph = actionContext.getGraph();
		final ClusterHelper helper = createHelper(graph);

		// A null helper leaves the graph untouched.
		if (helper != null) {
			final NodeList2 selection = new NodeList2();
			collectConnected(helper, helper.getRoot(graph), selection,
					graph);

			// Copied before any change so the selection can be restored as it stood when the
			// action started.
			final NodeList2 oldSelection = new NodeList2(graph.selectedNodes());

			graph.beginUpdate();

			try {
				// Seeding visited with the selection stops a parent that is itself selected, or
				// shared by several children, from entering affected twice.
				final HashSet visited = new HashSet(selection);
				final NodeList2 affected = new NodeList2(selection);
				final NodeCursor nc0 = selection.nodes();
				Node2 parent = null;
				boolean parentFound = false;

				while (nc0.ok()) {
					parent = helper
							.getParent(nc0.node());

					if (EdgeRealizer.fallThrough) {
						parentFound = true;
						break;
					}

					if ((parent != null) && visited.add(parent)) {
						affected.add(parent);
					}

					nc0.next();

					if (EdgeRealizer.fallThrough) {
						break;
					}
				}

				if (!parentFound) {
					// The backup covers the collected nodes and their parents before anything
					// changes.
					graph.backup(affected.nodes());

					final NodeCursor nc1 = selection.nodes();
					parent = null;
					parentFound = false;

					// Alternates between taking the next node (parentFound false) and rerouting it
					// (parentFound true), ending when the cursor runs out.
					for (;;) {
						if (parentFound) {
							// Nodes the graph no longer contains are skipped.
							if (graph.contains(parent)) {
								rerouteEdge(parent, graph);
							}

							nc1.next();
							parentFound = false;

							if (EdgeRealizer.fallThrough) {
								break;
							}
						} else {
							if (nc1.ok()) {
								parent = nc1.node();
								parentFound = true;
							} else {
								break;
							}
						}
					}
				}
			} finally {
				// Runs even if the backup or a reroute throws, keeping beginUpdate and endUpdate
				// paired.
				graph.endUpdate();
			}

			if (isRestoreSelection()) {
				final NodeCursor nc0 = oldSelection.nodes();

				while (nc0.ok()) {
					final Node2 selectedNode = nc0.node();

					// Nodes removed in the meantime are not reselected.
					if (graph.contains(selectedNode)) {
						graph.setSelected(selectedNode, true);
					}

					nc0.next();

					if (EdgeRealizer.fallThrough) {
						break;
					}
				}
			}
		}
	}

	private void collectConnected(final ClusterHelper helper,
			final Node2 node, final NodeList2 selection,
			final Graph graph) {
		Node2 child = null;

		final NodeCursor nc0 = helper.getChildren(node);

		while (nc0.ok()) {
			child = nc0.node();

			collected: {
				// A routable node's children are searched only when expandGroups is set; a group
				// node that is not routable is always descended into.
				if (isRoutable(graph, child)) {
					if (expandGroups) {
						if (helper.isGroupNode(child)) {
							collectConnected(helper, child,
									selection, graph);
						}
					}

					selection.add(child);

					if (!EdgeRealizer.fallThrough) {
						break collected;
					}
				}

				if (helper.isGroupNode(child)) {
					collectConnected(helper, child, selection, graph);
				}
			}

			nc0.next();

			if (EdgeRealizer.fallThrough) {
				break;
			}
		}
	}

	protected boolean isRoutable(final Graph graph, final Node2 node) {
		final ClusterHelper helper = createHelper(graph);
		// A node counts as routable only if it is both selected and a group node.
		return (graph.isSelected(node) && helper.isGroupNode(node));
	}

	public void rerouteEdge(final Node2 node, final Graph graph) {
		graph.beginUpdate();

		try {
			final Node2 parent = createHelper(graph).getParent(node);
			Toggle toggle = null;
			boolean lockToggle = false;

			// With no parent there is no toggle to disable.
			if (parent != null) {
				toggle = graph.getRealizer(parent).getToggle();
				lockToggle = ((toggle != null) && toggle.isEnabled());

				if (lockToggle) {
					toggle.setEnabled(false);
				}
			}

			try {
				fireBefore(node, graph);
				detachEdge(graph, node);
				fireAfter(node, graph);
			} finally {
				// Re-enables only a toggle that this call disabled, even when an event or the
				// detach throws.
				if (lockToggle) {
					toggle.setEnabled(true);
				}
			}
		} finally {
			graph.endUpdate();
		}

		// Views refresh after endUpdate has closed this batch.
		graph.updateViews();
	}

	private void detachEdge(final Graph graph, final Node2 node) {
		final ClusterHelper helper = createHelper(graph);
		helper.detach(node);
		applyRoute(graph.getRealizer(node));
	}

	protected void applyRoute(EdgeRealizer realizer) {
		if (realizer instanceof Connector) {
			final Connector connector = (Connector) realizer;

			// The pinned state is read before switching realizers and written back only when
			// autoRoute is set.
			final boolean locked = connector.isPinned();
			realizer = connector.getRealizer(1);
			connector.setCurrent(realizer);

			if (getAutoRoute()) {
				connector.setPinned(locked);
			}

			// The new current realizer takes the position of realizer 0.
			realizer.setLocation(connector.getRealizer(0).getX(),
					connector.getRealizer(0).getY());

			// A realizer that is already locked, or cannot be locked, is left as it is.
			if ((!(realizer instanceof LockableFigure))
					|| ((LockableFigure) realizer).isLocked()) {
				return;
			}

			((LockableFigure) realizer).setLocked(true);

			if (!EdgeRealizer.fallThrough) {
				return;
			}
		}

		if (((realizer instanceof LockableFigure) && (!((LockableFigure) realizer)
				.isLocked()))) {
			((LockableFigure) realizer).setLocked(true);
		}
	}

	public boolean getAutoRoute() {
		return autoRoute;
	}

	public void setAutoRoute(final boolean autoRoute) {
		this.autoRoute = autoRoute;
	}
}
