/*
 * Gathers candidate nodes and copies those the document's filter accepts into a child container,
 * using Document2.nodeFor to produce each copy. createChild also returns a fresh collector that
 * holds just the copied nodes, so the result can be collected again one level down, while
 * collectAll copies without building that collector.
 */
package app.table;

import app.graph.Container;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;

final class ChildCollector extends ElementCollector
{

	private final Document2 document;

	ChildCollector (Document2 document0, Container container0)
	{
		super (container0);
		document = document0;
	}

	ChildCollector (Document2 document0, Container container0, Node2 node)
	{
		super (container0, node);
		document = document0;
	}

	ChildCollector (Document2 document0, Container container0, NodeList2 nodes)
	{
		super (container0, nodes);
		document = document0;
	}

	public Change createChild (Container child)
	{
		ChildCollector collector = new ChildCollector (document, child);
		this.collectInto (child, collector);
		return collector;
	}

	public void collectAll (Container child)
	{
		collectInto (child, null);
	}

	private void collectInto (Container child, ChildCollector collector)
	{
		SelectionFilter filter = Document2.filterFor (document, child);
		NodeCursor nc = this.children.cursor ();
		while (nc.valid ())
		{
			if (filter == null || filter.canSelect (nc.current ()))
			{
				// A null from nodeFor skips the item, so it is added neither to the child
				// container nor to the new collector.
				Node2 node = Document2.nodeFor (document, container, nc.current (), child);
				if (node != null)
				{
					child.addNode (node);
					if (collector != null)
					{
						collector.addChild (node);
					}
				}
			}
			nc.next ();
		}
	}

}
