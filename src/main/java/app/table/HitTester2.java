/*
 * Answers hit tests on a view's graph. A selector, chosen from the view's state and zoom, yields
 * candidate elements, and these are wrapped into a HitSelection at the given point. When the first
 * hit is a label that is not selected, pick can redirect the hit to the port annotation behind
 * that label or to the node that owns it. In that case the result is a new selection holding only
 * that one element.
 */
package app.table;

import app.graph.Node2;
import app.util.HitFilter;

import java.util.Iterator;

public class HitTester2 implements HitProvider
{
	private ActionContext view;
	private static final long ENCODED_KEY= KeyDecoder.of( -1919430547030579322L, 2273285797781746927L, null ).advance( 174488079636572L );

	public HitTester2(ActionContext view )
	{
		this.view = view;
	}

	/**
	 * Returns the plain hit unless first is set, bit 0x10 is set, and the first hit label exists
	 * and is not selected.
	 */
	public HitSelection pick( double x, double y, int selection, boolean first )
	{
		HitSelection result = newHitResult( getView(), getGraph(), x, y, selection, first );
		if ( !first || ( selection & ItemSelector.FILTER_NODE_LABELS ) == 0 || !result.hasLabels() || result.firstLabel().isSelected() )
			return result;
		// With both node and port bits set, the label's annotation is tried before the node, so a
		// point inside both yields the port. If the renderer is not an AnnotationRenderer, only
		// the owning node is tested.
		if ( ( ( selection & ItemSelector.FILTER_NODES ) != 0 ) && ( ( selection & ItemSelector.FILTER_NODE_PORTS ) != 0 ) )
		{
			Label label = result.firstLabel();
			CacheFlags realizer = label.getOwner();
			if ( realizer != null )
			{
				if ( label.getRenderer() instanceof AnnotationRenderer )
				{
					Annotation port = AnnotationRenderer.findAnnotation( realizer, label.getKey() );
					if ( port !=null && port.isSelectable() )
					{
						if ( port.contains( x, y ) )
							return resultForPort( port );
					}
					if ( realizer.getNode() != null && realizer.contains( x, y ) )
					{
						return resultForNode( realizer.getNode() );
					}
				}
				else if ( realizer.getNode() != null && realizer.contains( x, y ) )
				{
					return resultForNode( realizer.getNode() );
				}
			}
		}
		else if ( ( selection & ItemSelector.FILTER_NODES ) != 0 )
		{
			// Nodes only: the owner replaces the label hit when the point lies inside the owner's
			// bounds; otherwise the label hit stands.
			CacheFlags realizer = result.firstLabel().getOwner();
			if ( realizer != null && ( realizer.getNode() != null ) && realizer.contains( x, y ) )
				return resultForNode( realizer.getNode() );
		}
		else if ( ( selection & ItemSelector.FILTER_NODE_PORTS ) != 0 )
		{
			// Ports only: there is no node fallback, so a miss on the annotation returns the
			// original label hit.
			Label label = result.firstLabel();
			CacheFlags realizer = label.getOwner();
			if ( realizer != null && label.getRenderer() instanceof AnnotationRenderer )
			{
					Annotation port = AnnotationRenderer.findAnnotation( realizer, label.getKey() );
					if ( port !=null && port.isSelectable() )
					{
						if ( port.contains( x, y ) )
							return resultForPort( port );
					}
			}
		}
		return result;
	}

	/**
	 * Protected so subclasses can change how candidates are gathered; pick only reads the returned
	 * selection's labels.
	 */
	protected HitSelection newHitResult( ActionContext context, Graph graph, double x, double y, int selection, boolean first )
	{
		Iterator it = iteratorFor( context, graph, selection );
		return new HitSelection( graph, it, x, y, first );
	}

	protected ActionContext getView()
	{
		return this.view;
	}

	protected Graph getGraph()
	{
		// Read through the view on each call, so a graph later set on the view is picked up.
		return getView().getGraph();
	}

	private static Iterator iteratorFor( ActionContext view, Graph graph, int selection )
	{
		ItemSelector selector;
		// A zoom-aware state supplies two selectors: the detailed one when zoom is at or above the
		// view's threshold, the overview one below it. For example, zoom 0.5 with threshold 0.5
		// uses the detailed one. Any other state falls back to a new DefaultHitTester.
		if ( view.getState() instanceof ZoomAwareState )
		{
			ZoomAwareState state = ( ZoomAwareState ) view.getState();
			if ( view.getZoom() >= view.getZoomThreshold() )
				selector = state.detailedSelector();
			else
				selector = state.overviewSelector();
		}
		else
			selector = new DefaultHitTester();
		// Only an explicit Boolean.TRUE client property skips the HitFilter wrapping; a missing
		// property or any other value keeps it.
		if ( !Boolean.TRUE.equals( view.getClientProperty( "Graph2DView.hitTestInvisibleElements" ) ) )
			return new HitFilter( selector.selectSegments( graph, selection ), new HitOptions( graph, 1, 1, 1, 1 ) );
		return selector.selectSegments( graph, selection );
	}

	/**
	 * Builds a fresh selection holding just this node, dropping every other candidate of the
	 * original hit; resultForPort does the same for an annotation.
	 */
	private static HitSelection resultForNode( Node2 hit )
	{
		HitSelection result = new HitSelection();
		result.addNodeRef( hit );
		return result;
	}

	private static HitSelection resultForPort( Annotation hit )
	{
		HitSelection result = new HitSelection();
		result.addAnnotation( hit );
		return result;
	}
}
