/*
 * Base for collectors that keep a list of child nodes beside their container, starting empty, with
 * one node, or with a given list.
 */
package app.table;

import app.graph.Container;
import app.graph.Node2;
import app.graph.NodeList2;

abstract class ElementCollector extends ContainerCollector
{

	final NodeList2 children;

	ElementCollector (Container container)
	{
		super (container);
		children = new NodeList2 ();
	}

	ElementCollector (Container container, Node2 node)
	{
		super (container);
		children = new NodeList2 (node);
	}

	ElementCollector (Container container, NodeList2 nodes)
	{
		super (container);
		// The caller's list is stored as is, so addChild appends to that same list.
		children = nodes;
	}

	void addChild (Node2 node)
	{
		children.add (node);
	}

}
