package app.table;

import app.graph.Container;
import app.graph.Node2;
import app.graph.NodeList2;

abstract class ElementCollector extends ContainerCollector
{

	final NodeList2 children;

	ElementCollector (Container ctr)
	{
		super (ctr);
		children = new NodeList2 ();
	}

	ElementCollector (Container ctr, Node2 node)
	{
		super (ctr);
		children = new NodeList2 (node);
	}

	/**
	 * The list is stored as given, so addChild also changes the caller's list.
	 */
	ElementCollector (Container ctr, NodeList2 nodes)
	{
		super (ctr);
		children = nodes;
	}

	void addChild (Node2 node)
	{
		children.add (node);
	}

}
