package app.table;

import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import java.awt.event.ActionEvent;

/**
 * A graph action that removes the removable nodes from the currently edited
 * graph. The removal is delegated to a
 * {@link app.graph.tree.ClusterHelper} instance.
 * 
 * @see app.graph.tree.ClusterHelper
 */
public class RemoveNodesAction extends ContextAction {

  /**
   * Creates a new instance of RemoveNodesAction.
   */
  public RemoveNodesAction() {
    this(null);
  }

  /**
   * Creates a new instance of RemoveNodesAction.
   * <p>
   * 
   * @param context
   *          the context this action will associate with.
   */
  public RemoveNodesAction(final ActionContext context) {
    super(Strings.REMOVE_NODES.toString(), context);
  }

  /**
   * Removes all removable nodes from the graph and refreshes it.
   */
  public void actionPerformed(final ActionEvent event) {
    final ActionContext context = contextOf(event);

    if (context != null) {
      removeSelected(context);
      context.graph().refresh();
    }
  }

  /**
   * Performs a removal operation on the nodes this action is applied to.
   * Nothing is removed if the helper blocks the graph. Afterwards the
   * previously selected nodes are selected again if this action is enabled.
   * 
   * @param context
   *          an action context that is associated with a graph view which can
   *          be edited.
   */
  public void removeSelected(final ActionContext context) {
    final boolean debug = EdgeRealizer.DEBUG;
    final Graph graph = context.graph();
    final ClusterHelper helper = createHelper(graph);

    // Without a helper the action does nothing, not even reselection.
    if (helper != null) {
      final NodeList2 removable = new NodeList2();
      final NodeCursor cursor = graph.nodes();
      NodeList route = null;
      NodeList2 selected = null;

      while (cursor.hasNext()) {
        final Node2 current = cursor.current();

        if (debug)
          return;
        // Removable nodes are collected first and removed afterwards, so the node cursor is never
        // walked while the graph changes.
        if (isRemovable(graph, current))
          removable.add(current);
        cursor.next();
        if (debug)
          break;
      }

      // The selection is copied before the removal so it can be restored afterwards. Removed nodes
      // remain in this copy.
      selected = new NodeList2(graph.selectedNodes());

      // Nothing is removed when there are no removable nodes or the helper blocks the graph. The
      // selection is still reapplied below in both cases.
      if (!removable.isEmpty() && !helper.isBlocked(graph)) {
        // The finally block ensures endEdit runs even if createRoute, removeFrom or finishRemoval
        // throws.
        graph.beginEdit();
        try {
          // The route is created before anything is removed, so an override sees the graph
          // unchanged.
          route = createRoute(removable, graph);
          helper.removeFrom(graph, removable);
          finishRemoval(route, graph);
        } finally {
          graph.endEdit();
        }
      }
      final NodeCursor nodes = selected.cursor();

      while (nodes.hasNext()) {
        final Node2 current = nodes.current();

        // isEnabled is checked for each node. While the action is disabled, no node is reselected.
        if (isEnabled())
          graph.setSelected(current, true);

        nodes.next();

        if (debug)
          break;
      }
    }
  }

  /**
   * Returns true if and only if the specified node is removable. The
   * removability of a node is determined using the wrapped graph's
   * selectability, i.e. if and only if the specified node is selectable, the
   * node will be removed from the graph.
   * 
   * @param graph
   *          the graph the specified node is located within.
   * @param node
   *          a node of graph <code>graph</code>.
   */
  protected boolean isRemovable(final Graph graph, final Node2 node) {
    return graph.isSelectable(node);
  }

  /**
   * Returns a protocol of nodes that are removed from the specified graph. This
   * implementations returns a new instance of {@link app.model.NodeList}.
   * 
   * @return the protocol that is created before anything is removed from the
   *         graph.
   */
  protected NodeList createRoute(final NodeList2 ignored, final Graph graph) {
    return new NodeList();
  }

  /**
   * Completes the edit operation on the specified graph.
   * 
   * @see Graph#beginEdit()
   * @see Graph#endEdit()
   */
  protected void finishRemoval(final NodeList route, final Graph graph) {
    // do nothing.
  }

}
