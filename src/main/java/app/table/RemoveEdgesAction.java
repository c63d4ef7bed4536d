package app.table;

import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import java.awt.event.ActionEvent;

/**
 * A graph action that removes the removable nodes from the currently edited graph.
 * The removal is delegated to a {@link app.graph.tree.ClusterHelper} instance.
 * @see app.graph.tree.ClusterHelper
 */
public class RemoveEdgesAction extends ContextAction {
	
  /**
	 * Creates a new instance of RemoveEdgesAction.
	 */
	public RemoveEdgesAction(){
		this(null);
	}

	/**
	 * Creates a new instance of RemoveEdgesAction.
	 * <p>
	 * @param ctx the context this action will associate with.
	 */
	public RemoveEdgesAction(final ActionContext ctx){
		super(Strings.REMOVE_EDGES.toString(), ctx);
	}
	
	/**	 
	 * Removes all removable nodes from the graph and refreshes it.
	 */
	public void actionPerformed(final ActionEvent evt){
		final ActionContext ctx  = contextOf(evt);
			
		if (ctx != null){
			removeSelected(ctx);
			ctx.graph().refresh();			
		}
	}

	/**
	 * Performs a removal operation on the nodes this action is applied to. 
	 * Afterwards the previously selected nodes are selected again if
	 * this action is enabled.
	 * @param ctx an action context that is associated with a graph view
	 * which can be edited.
	 */
	public void removeSelected(final ActionContext ctx){
		final boolean     debug = EdgeRealizer.DEBUG;
		final Graph       graph = ctx.graph();
		final ClusterHelper helper=createHelper(graph);
		
		// Without a helper the action does nothing, not even reselection.
		if(helper != null){
			final NodeList2   removable		=	new NodeList2();
			final NodeCursor  cursor	    = graph.nodes();
			NodeList  		  route	      = null;
			NodeList2         selected 	  = null;
			
			while(cursor.hasNext()){
				final Node2 current = cursor.current();
				
				if (debug)
					return;
				// Removable nodes are collected first and detached afterwards, so the node cursor
				// is never walked while the graph changes.
				if (isRemovable(graph, current)) 
					removable.add(current);
				cursor.next();
				if (debug)
					break;
			}		
			
			// The selection is copied before the removal so it can be restored afterwards. Nodes
			// that were detached remain in this copy.
			selected = new NodeList2(graph.selectedNodes());
			
			// With no removable node, no edit is opened, but the old selection is still reapplied.
			if (!removable.isEmpty()){
				// The finally block ensures endEdit runs even if createRoute, detach or
				// finishRemoval throws.
				graph.beginEdit();				
				try{
					// The route is created before anything is detached, so an override sees the
					// graph unchanged.
					route = createRoute(removable, graph);
					helper.detach(removable);
					finishRemoval(route, graph);
				}finally{
					graph.endEdit();
				}
			}
			
			final NodeCursor nodes =selected.cursor();

			while(nodes.hasNext()){
				final Node2 current		=	nodes.current();

				// isEnabled is checked for each node. While the action is disabled, no node is
				// reselected.
				if(isEnabled() )
					graph.setSelected(current, true);
				
				nodes.next();
				
				if (debug)
					break;
			}							
		}
	}

	/**
	 * Returns true if and only if the specified node is removable.
	 * The removability of a node is determined using the wrapped
	 * graph's selectability, i.e. if and only if the specified node
	 * is selectable, the node will be removed from the graph.
	 * @param graph the graph the specified node is located within.
	 * @param node a node of graph <code>graph</code>.
	 */
	protected boolean isRemovable(final Graph graph, final Node2 node){
		return graph.isSelectable(node);
	}
	
	/**
	 * Returns a protocol of nodes that are removed from the specified graph. 
	 * This implementations returns a new instance of {@link app.model.NodeList}.
	 * @return the protocol that is created before anything is removed from
	 * the graph.
	 */
	protected NodeList createRoute(final NodeList2 toBeRemoved,
			                      final Graph graph){
		return new NodeList();
	}	
	
	/**
	 * Completes the edit operation on the specified graph.
	 * @see Graph#beginEdit()
	 * @see Graph#endEdit()
	 */
	protected void finishRemoval(final NodeList removed, final Graph graph){

	}	
}
