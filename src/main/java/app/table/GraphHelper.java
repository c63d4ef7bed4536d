package app.table;

import app.layout.DefaultGraphView;
import app.layout.GraphView;
import app.graph.Container;
import app.graph.Edge;
import app.graph.Helper;
import app.graph.Node2;
import java.util.Map;

/**
 * Creates Graph contexts and copies nodes and edges into them, carrying over each item's realizer
 * from its source Graph. For a node it passes the realizer through unwrapNode, which takes its
 * delegate, and for an edge it passes the group through unwrapTarget, which takes its target,
 * before the destination Graph builds the element from it. When the source container is not a
 * Graph, it falls back to a plain createNode or createEdge, or to a shared DefaultGraphView.
 * Subclasses can override the two unwrap hooks to change what is carried over.
 */
public class GraphHelper implements GraphView, Helper
{

	private static final GraphView defaultHelper
			= new DefaultGraphView ();

	public Container createContext (Object arg)
	{
		if (arg instanceof Graph)
		{
			return new Graph ((Graph) arg);
		}
		else
		{
			return new Graph ();
		}
	}

	public Node2 resolveEdge (Container context, Object item)
	{
		if (item instanceof Node2)
		{
			Node2 node = (Node2) item;
			Container ctr = node.getContainer ();
			if (ctr instanceof Graph)
			{
				Graph graph = (Graph) ctr;
				EdgeRealizer realizer = graph.getRealizer (node);

				realizer = unwrapNode (realizer);
				// The context is cast to Graph, so a context that is not a Graph throws
				// ClassCastException here.
				return ((Graph) context).createNode (realizer);
			}
		}
		return context.createNode ();
	}

	public Edge resolveEdgeRoute (Container context, Node2 source,
		  Node2 target, Object arg)
	{
		if (arg instanceof Edge)
		{
			Edge edge = (Edge) arg;
			Container ctr = edge.getContainer ();
			if (ctr instanceof Graph)
			{
				Graph graph = (Graph) ctr;
				Group realizer = graph.getRealizer (edge);

				realizer = unwrapTarget (realizer);
				return ((Graph) context).createEdge (
					  source, target, realizer);
			}
		}
		return context.createEdge (source, target);
	}

	protected Group unwrapTarget (Group g)
	{
		return g.getTarget ();
	}

	public Node2 resolveSource (Container context, Node2 target)
	{
		Container ctr = target.getContainer ();
		if (ctr instanceof Graph)
		{
			Graph graph = (Graph) ctr;
			EdgeRealizer realizer = graph.getRealizer (target);

			realizer = unwrapNode (realizer);
			return ((Graph) context).createNode (realizer);
		}
		else
		{
			return defaultHelper.resolveSource (context, target);

		}
	}

	protected EdgeRealizer unwrapNode (EdgeRealizer realizer)
	{
		return realizer.getDelegate ();
	}

	public Edge resolvePath (Container context, Node2 source,
		  Node2 target, Edge arg)
	{
		Container ctr = arg.getContainer ();
		if (ctr instanceof Graph)
		{
			Graph graph = (Graph) ctr;
			Group realizer = graph.getRealizer (arg);

			realizer = unwrapTarget (realizer);
			return ((Graph) context).createEdge (
				  source, target, realizer);
		}
		else
		{
			return defaultHelper.resolvePath (
				  context, source, target, arg);
		}
	}

	public Container newContext ()
	{
		return new Graph ();
	}

	/**
	 * Both merge methods have empty bodies, so neither context changes.
	 */
	public void mergeContexts (Container a, Container b)
	{
	}

	public void mergeContextsWithMaps (Container a, Container b,
		  Map mapAtoB, Map mapBtoA)
	{
	}

}
