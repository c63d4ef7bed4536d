/*
 * A Swing action that sweeps a whole graph inside one beginEdit/endEdit pair, deciding per
 * element, from the flag mask, what to select, remove or apply. Edges go first: accepted handles
 * and ports are removed from each edge's group, and accepted edges are selected. Each node then
 * runs through prepareSelection, selectElement and clearSelection. These map the node's labels to
 * the items they render, then apply accepted tree groups, remove accepted annotations and labels
 * and select the node, and finally drop the per-node maps. The protected accepts and action
 * methods are the points a subclass overrides.
 */
package app.table;

import app.graph.tree.ClusterHelper;
import app.graph.tree.Toggle;
import app.layout.tree.NodeLayoutImpl;
import app.layout.tree.SideNode;
import app.layout.tree.SideRenderer;
import app.layout.tree.TopNode;
import app.layout.tree.TopRenderer;
import app.layout.tree.TreeNode;
import app.layout.Renderer;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeList2;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;

public class SelectionAction2 extends AbstractAction
{
	public static final int	SELECT_NODES			= 1;
	public static final int	SELECT_EDGES			= 1 << 1;
	public static final int	SELECT_LABELS			= 1 << 2;
	public static final int	SELECT_PORTS			= 1 << 3;
	public static final int	SELECT_BENDS			= 1 << 4;
	public static final int	SELECT_GROUPS			= 1 << 5;
	public static final int	SELECT_CHILDREN			= 1 << 6;
	public static final int	SELECT_SUBGRAPHS		= 1 << 7;
	public static final int	SELECT_ANNOTATIONS		= 1 << 8;
	public static final int	SELECT_SELF				= 1 << 9;
	public static final int	SELECT_NODE_TYPES		= SELECT_PORTS | SELECT_BENDS | SELECT_GROUPS;
	/**
	 * Equals 639: every bit except SELECT_SUBGRAPHS and SELECT_ANNOTATIONS. So by default no side
	 * or top group is accepted and matched stays false.
	 */
	private static final int DEFAULT_MASK			= SELECT_NODES | SELECT_EDGES | SELECT_PORTS |
	                          						  SELECT_LABELS | SELECT_BENDS | SELECT_GROUPS |
	                          						  SELECT_CHILDREN | SELECT_SELF;
	/**
	 * All ten bits together, 1023.
	 */
	public static final int	SELECT_ALL			= SELECT_NODES | SELECT_EDGES | SELECT_NODE_TYPES | SELECT_LABELS |
	                          						  SELECT_BENDS | SELECT_GROUPS | SELECT_CHILDREN |
	                          						  SELECT_SUBGRAPHS | SELECT_ANNOTATIONS | SELECT_SELF;
	private final ActionContext				view;
	private int				flags;
	private boolean			nested;
	/**
	 * Set when any side or top group is accepted for the current node. acceptsItem reads it when
	 * nested, and prepareSelection and clearSelection reset it for each node.
	 */
	private boolean			matched;
	/**
	 * Label-to-item maps are filled by prepareSelection and nulled by clearSelection, so they
	 * exist only while one node is being processed.
	 */
	private Map 		nodeHits;
	private Map 		edgeHits;
	private Map 		labelHits;
	/**
	 * Nodes that have already had their NodeList2 command applied during one select call, so each
	 * parent or node gets it at most once; null outside select.
	 */
	private Set 		visited;
	/**
	 * Turns on the parent cluster handling in selectElement; false unless set.
	 */
	private boolean selectable;

	public SelectionAction2()
	{
		this( null );
	}

	/**
	 * The view may be null; viewFor hands it, with the event, to Strings.contextOf.
	 */
	public SelectionAction2( ActionContext newView )
	{
		super( Strings.SELECT_NAME.toString() );
		view = newView;
		flags = DEFAULT_MASK;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags( int flags )
	{
		this.flags = flags;
	}

	public boolean isNested()
	{
		return nested;
	}

	public void setNested( boolean nested )
	{
		this.nested = nested;
	}

	public boolean isSelectable()
	{
		return this.selectable;
	}

	public void setSelectable( boolean selectable )
	{
		this.selectable = selectable;
	}

	protected boolean acceptsPort( Edge edge, Port port )
	{
		// Port removal follows the SELECT_LABELS bit together with the port's own selectable
		// state.
		return ( getFlags() & SELECT_LABELS ) == SELECT_LABELS && port.isSelectable();
	}

	protected boolean acceptsHandle( Edge edge, Handle handle )
	{
		// Handles follow the SELECT_NODES bit and are accepted only when already selected.
		return ( getFlags() & SELECT_NODES ) == SELECT_NODES && handle.isSelected();
	}

	protected boolean acceptsGraphTarget( Graph graph, Edge edge )
	{
		// An edge is accepted by its own flag and selectability, or when the annotation at either
		// end passes acceptsAnnotation. So an edge can be chosen through its ends even with
		// SELECT_EDGES cleared.
		return ( ( getFlags() & SELECT_EDGES ) == SELECT_EDGES
						&& graph.isSelectableEdge( edge ) )
		                || matchesTarget( graph, edge, true )
		                || matchesTarget( graph, edge, false );
	}

	private boolean matchesTarget( Graph graph, Edge edge, boolean source )
	{
		// The boolean picks the source end when true, and the matching endpoint node is what
		// acceptsAnnotation receives.
		Annotation annotation = Annotation.lookup( graph, edge, source );
		return annotation != null && acceptsAnnotation( source ? edge.source() : edge.target(), annotation );
	}

	protected boolean acceptsElement( Node2 node, Label label )
	{
		// Needs the maps from prepareSelection. With SELECT_CHILDREN, a label passes when it is
		// selected itself, or when the side, top or annotation item it renders is accepted.
		// Because those checks go through acceptsNodeGroup or acceptsEdgeGroup, they can also set
		// matched.
		return ( getFlags() & SELECT_CHILDREN ) == SELECT_CHILDREN
		                && ( label.isSelected() || ( nodeHits.containsKey( label ) && acceptsNodeGroup( node, ( SideNode ) nodeHits.get( label ) ) )
		                                || ( edgeHits.containsKey( label ) && acceptsEdgeGroup( node, ( TopNode ) edgeHits.get( label ) ) )
		                                || ( labelHits.containsKey( label ) && acceptsAnnotation( node, ( Annotation ) labelHits.get( label ) ) ) );
	}

	protected boolean acceptsNodeGroup( Node2 node, SideNode visibleGroup )
	{
		// Accepting a group is recorded in matched, a side effect that acceptsItem depends on
		// later for the same node.
		boolean accepted = ( getFlags() & SELECT_SUBGRAPHS ) == SELECT_SUBGRAPHS && visibleGroup.isSelectable();
		this.matched |= accepted;
		return accepted;
	}

	protected boolean acceptsEdgeGroup( Node2 node, TopNode group )
	{
		boolean accepted = ( getFlags() & SELECT_ANNOTATIONS ) == SELECT_ANNOTATIONS && group.isSelectable();
		this.matched |= accepted;
		return accepted;
	}

	protected boolean acceptsItem( Graph graph, Node2 node )
	{
		// The kind of node decides the bit: NodeLayoutImpl nodes use SELECT_GROUPS, nodes held by
		// the cluster helper use SELECT_BENDS, and other selectable nodes use SELECT_PORTS. When
		// nested, a NodeLayoutImpl node is refused once any of its groups matched, so a node whose
		// side group was accepted stays unselected.
		int flags = getFlags();
		if ( graph.isSelectableNode( node ) )
		{
			CacheFlags realizer = Strings.realizerOf( graph, node );
			if ( realizer instanceof NodeLayoutImpl )
				return ( flags & SELECT_GROUPS ) == SELECT_GROUPS && ( !isNested() || !this.matched );
			ClusterHelper helper = ClusterHelper.forGraph( graph );
			if ( helper != null && helper.containsNode( node ) )
				return ( flags & SELECT_BENDS ) == SELECT_BENDS;
			return ( flags & SELECT_PORTS ) == SELECT_PORTS;
		}
		return false;
	}

	protected boolean acceptsAnnotation( Node2 node, Annotation annotation )
	{
		return ( getFlags() & SELECT_SELF ) == SELECT_SELF && annotation.isSelected();
	}

	protected void processElement( Graph graph, Node2 node )
	{
		// The three steps must keep this order, since selectElement reads the maps that only
		// prepareSelection builds.
		prepareSelection( graph, node );
		selectElement( graph, node );
		clearSelection( graph, node );
	}

	private void selectElement( Graph graph, Node2 node )
	{
		Toggle toggle = null;
		CacheFlags realizer = Strings.realizerOf( graph, node );
		// Called before acceptsItem so that any group match it finds is already recorded in
		// matched when acceptsItem checks nesting.
		boolean hasSubitem = hasMatchingSubitem( realizer, node );
		boolean select = acceptsItem( graph, node );
		// With the selectable switch on, the parent's command is applied once, and an active
		// toggle on the parent's cluster is switched off while this node is processed, then
		// switched back on at the end.
		if ( ( hasSubitem || select ) && isSelectable() && graph.getClusterHelper() != null )
		{
			Node2 parent = graph.getClusterHelper().parentOf( node );
			if ( parent != null )
			{
				if ( this.visited.add( parent ) )
					graph.apply( new NodeList2( parent ).toCommand() );
				Cluster cluster = graph.clusterOf( parent );
				Toggle t = cluster.getToggle();
				if ( t != null && t.isOn() )
				{
					t.setOn( false );
					toggle = t;
				}
			}
		}
		if ( hasSubitem )
		{
			if ( this.visited.add( node ) )
				graph.apply( new NodeList2( node ).toCommand() );
			// edgeSelection is applied only when the node has edges.
			if ( node.edgeCount() > 0 )
				graph.apply( node.edgeSelection() );
		}
		if ( realizer instanceof NodeLayoutImpl )
		{
			TreeNode root = ( ( NodeLayoutImpl ) realizer ).getTree();
			int childCount = root.sideCount();
			// Several sides are each walked bottom-up by matchesGroup. A single side has its
			// children walked, and is then applied itself only when accepted and non-empty.
			if ( childCount > 1 )
			{
				while ( childCount-- > 0)
				{
					matchesGroup( node, root.sideAt( childCount ) );
				}
			}
			else
			{
				SideNode side = root.sideAt( 0 );
				childCount = side.childCount();
				while ( childCount-- > 0)
					matchesGroup( node, side.childAt( childCount ) );
				if ( acceptsNodeGroup( node, side ) && side.childCount() > 0 )
					applyGroup( node, side );
			}
			// The top tree follows the same rule as the side tree, using TopNode groups.
			childCount = root.topCount();
			if ( childCount > 1 )
			{
				while ( childCount-- > 0)
				{
					matchesEdgeGroup( node, root.topAt( childCount ) );
				}
			}
			else
			{
				TopNode top = root.topAt( 0 );
				for ( int i = top.childCount(); i-- > 0; )
					matchesEdgeGroup( node, top.childAt( i ) );
				if ( acceptsEdgeGroup( node, top ) && top.childCount() > 0 )
					applyEdgeGroup( node, top );
			}
		}
		// Both loops count down, so removing the item at index i leaves the indices still to visit
		// unchanged.
		for ( int i = realizer.annotationCount(); i-- > 0; )
		{
			Annotation annotation = realizer.annotationAt( i );
			if ( acceptsAnnotation( node, annotation ) )
				deselectEdgeAt( realizer, annotation, i );
		}
		for ( int i = realizer.labelCount(); i-- > 0; )
		{
			Label label = realizer.labelAt( i );
			if ( acceptsElement( node, label ) )
				deselectElement( realizer, label, i );
		}
		// The node is selected only after its sub-items are handled, and the toggle is restored
		// last.
		if ( select )
			selectItem( graph, node );
		if ( toggle != null )
			toggle.setOn( true );
	}

	private void prepareSelection( Graph graph, Node2 node )
	{
		this.matched = false;
		this.nodeHits = new HashMap();
		this.edgeHits = new HashMap();
		this.labelHits = new HashMap();
		CacheFlags realizer = Strings.realizerOf( graph, node );
		// AnnotationRenderer labels are checked first on any node and never reach the side or top
		// lookups. Side and top labels are mapped only on NodeLayoutImpl nodes, and a label whose
		// key finds nothing gets no entry.
		if ( realizer.labelCount() > 0 )
		{
			boolean summaryNode = realizer instanceof NodeLayoutImpl;
			NodeLayoutImpl summary = summaryNode ? ( NodeLayoutImpl ) realizer : null;
			for ( int i = 0, n = realizer.labelCount(); i < n; i++ )
			{
				Label l = realizer.labelAt( i );
				Renderer r = l.getRenderer();
				if ( r instanceof AnnotationRenderer )
				{
					Annotation hit = AnnotationRenderer.findAnnotation( realizer, l.getKey() );
					if ( hit ==null)
						continue;
					this.labelHits.put( l, hit );
					continue;
				}
				if ( summaryNode )
				{
					if ( r instanceof SideRenderer )
					{
						SideNode hit = SideRenderer.findSide( summary, l.getKey() );
						if ( hit ==null)
							continue;
						this.nodeHits.put( l, hit );
						continue;
					}
					if ( ( r instanceof TopRenderer ) )
					{
						TopNode hit = TopRenderer.findTop( summary, l.getKey() );
						if ( hit==null)
							continue;
						this.edgeHits.put( l, hit );
					}
				}
			}
		}
	}

	private void clearSelection( Graph graph, Node2 node )
	{
		this.labelHits = null;
		this.edgeHits = null;
		this.nodeHits = null;
		this.matched = false;
	}

	public void actionPerformed( ActionEvent e )
	{
		ActionContext target = viewFor( e );
		if ( target != null )
		{
			select( target );
			target.getGraph().refresh();
		}
	}

	public void select( ActionContext actionContext )
	{
		Graph graph = actionContext.getGraph();
		// Every change below runs inside one edit, and the finally block closes it even if a step
		// throws.
		graph.beginEdit();
		try
		{
			EdgeCursor edges = graph.edges();
			while ( edges.hasNext() )
			{
				selectIfMatching( graph, edges.current() );
				edges.next();
			}
			// Created after the edge pass, so visited covers only the node phase.
			this.visited = new HashSet();
			ClusterHelper helper = graph.getClusterHelper();
			if ( helper == null )
			{
				NodeCursor nodes = graph.nodes();
				while ( nodes.hasNext() )
				{
					processElement( graph, nodes.current() );
					nodes.next();
				}
			}
			else
			{
				// SelectionVisitor gathers matches first, and they are processed after forEach
				// returns, so per-node commands do not run during the traversal.
				ArrayList matches = new ArrayList( graph.nodeCount() );
				SelectionVisitor visitor = new SelectionVisitor(this, matches );
				helper.forEach( helper.nodesOf( graph ), visitor );
				Iterator j = matches.iterator();
				while ( j.hasNext() )
					processElement( graph, ( Node2 ) j.next() );
			}
			this.visited = null;
		}
		finally
		{
			graph.endEdit();
		}
	}

	protected void selectIfMatching( Graph graph, Edge edge )
	{
		Group group = graph.groupOf( edge );
		// If any handle or port will be removed, the NodeList command for the edge runs first. The
		// group is then read again so the loops below work on the group as it stands after that
		// command.
		if ( hasMatchingEdge( group, edge ) )
		{
			graph.apply( new NodeList( edge ).toCommand() );
			group = graph.groupOf( edge );
		}
		ElementCursor elements = group.elements();
		while ( elements.hasNext() )
		{
			if ( acceptsHandle( edge, elements.current() ) )
				deselectNode( group, elements.current() );
			elements.next();
		}
		// Counts down, so removing port i keeps the lower indices valid.
		for ( int i = group.portCount(); i-- > 0; )
		{
			Port port = group.portAt( i );
			if ( acceptsPort( edge, port ) )
				deselectEdge( group, port, i );
		}
		if ( acceptsGraphTarget( graph, edge ) )
			selectTarget( graph, edge );
	}

	protected ActionContext viewFor( ActionEvent e )
	{
		return Strings.contextOf( e, this.view );
	}

	boolean hasMatchingEdge( Group group, Edge edge )
	{
		// Returns true at the first accepted handle or port, using the same checks as
		// selectIfMatching.
		ElementCursor elements = group.elements();
		while ( elements.hasNext() )
		{
			if ( acceptsHandle( edge, elements.current() ) )
				return true;
			elements.next();
		}
		if ( group.portCount() > 0 )
			for ( int i = 0; i < group.portCount(); i++ )
				if ( acceptsPort( edge, group.portAt( i ) ) )
					return true;
		return false;
	}

	boolean hasMatchingSubitem( CacheFlags realizer, Node2 node )
	{
		// Depth-first search with an explicit stack over the side trees, then the top trees, then
		// annotations and labels. It stops at the first accepted item, so matched records at least
		// that match.
		if ( realizer instanceof NodeLayoutImpl )
		{
			TreeNode tree = ( ( NodeLayoutImpl ) realizer ).getTree();
			ArrayList stack = new ArrayList();
			stack.addAll( tree.sideNodes() );
			while ( !stack.isEmpty() )
			{
				SideNode current = ( SideNode ) stack.remove( stack.size() - 1 );
				if ( acceptsNodeGroup( node, current ) )
					return true;
				stack.addAll( current.children() );
			}
			stack.clear();
			stack.addAll( tree.topNodes() );
			while ( !stack.isEmpty() )
			{
				TopNode current = ( TopNode ) stack.remove( stack.size() - 1 );
				if ( acceptsEdgeGroup( node, current ) )
					return true;
				stack.addAll( current.children() );
			}
		}
		if ( realizer.annotationCount() > 0 )
		{
			Iterator i = realizer.annotations();
			while ( i.hasNext() )
			{
				Annotation a = ( Annotation ) i.next();
				if ( acceptsAnnotation( node, a ) )
					return true;
			}
		}
		if ( realizer.labelCount() > 0 )
			for ( int i = 0; i < realizer.labelCount(); i++ )
				if ( acceptsElement( node, realizer.labelAt( i ) ) )
					return true;
		return false;
	}

	boolean matchesGroup( Node2 node, SideNode group )
	{
		// Post-order: children are visited last to first before the group itself, and each
		// accepted group is applied. Returns true if this group or any descendant was accepted, so
		// a rejected group with one accepted grandchild still returns true.
		boolean hit = false;
		int childCount = group.childCount();
		while ( childCount-- > 0)
		{
			hit |= matchesGroup( node, group.childAt( childCount ) );
		}
		if ( acceptsNodeGroup( node, group ) )
		{
			applyGroup( node, group );
			return true;
		}
		return hit;
	}

	boolean matchesEdgeGroup( Node2 node, TopNode group )
	{
		boolean hit = false;
		for ( int i = group.childCount(); i-- > 0; )
			hit |= matchesEdgeGroup( node, group.childAt( i ) );
		if ( acceptsEdgeGroup( node, group ) )
		{
			applyEdgeGroup( node, group );
			return true;
		}
		return hit;
	}

	/**
	 * The select, remove and apply hooks below are the graph changes a subclass can redirect; by
	 * default each acts on the graph, group or realizer directly.
	 */
	protected void selectTarget( Graph graph, Edge edge )
	{
		graph.selectEdge( edge );
	}

	protected void deselectEdge( Group group, Port port, int index )
	{
		group.removePort( port );
	}

	protected void deselectNode( Group group, Handle handle )
	{
		group.removeHandle( handle );
	}

	protected void selectItem( Graph graph, Node2 node )
	{
		graph.selectNode( node );
	}

	protected void deselectElement( CacheFlags realizer, Label label, int i )
	{
		realizer.removeLabel( label );
	}

	protected void deselectEdgeAt( CacheFlags realizer, Annotation annotation, int index )
	{
		// Removes by index, which is why callers walk annotations from the end.
		realizer.removeAnnotationAt( index );
	}

	protected void applyGroup( Node2 node, SideNode group )
	{
		group.apply();
	}

	protected void applyEdgeGroup( Node2 node, TopNode group )
	{
		group.apply();
	}
}
