/*
 * Gathers the graph's groupable nodes, builds a group and a folder for them through the graph's
 * helper, labels the result and then refreshes the graph. createAndLink brackets the work with
 * startUpdate and endUpdate, and endUpdate sits in a finally block so it runs even when creation
 * throws. Protected hooks let subclasses change how nodes are chosen, built and labelled.
 */
package app.table;

import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import java.awt.event.ActionEvent;

/**
 * Puts every groupable node into a new folder. When defaultNodeEnabled is set and nothing is
 * groupable, it creates one node at the context point instead.
 */
public class NewGroupAction extends ContextAction
{

	private boolean defaultNodeEnabled = false;

	private static final long decodeKey = KeyDecoder.of (-2472210849008626646L,
		  6733784441669319127L, null).advance (165405810953924L);

	public NewGroupAction ()
	{
		this (null);
	}

	public NewGroupAction (ActionContext context)
	{
		super (Strings.newGroup.toString (), context);
	}

	public void actionPerformed (ActionEvent e)
	{
		ActionContext context = contextOf (e);
		if (context != null)
		{
			createElement (context);
			context.getGraph ().refresh ();
		}
	}

	public void createElement (ActionContext context)
	{
		Graph graph = context.getGraph ();
		// Nothing happens when the graph provides no helper.
		if (createHelper (graph) != null)
		{
			NodeList2 nodes = new NodeList2 ();
			NodeCursor nc = graph.getNodeCursor ();
			while (nc.valid ())
			{
				Node2 node = nc.current ();
				if (isGroupable (graph, node))
				{
					nodes.add (node);
				}
				nc.next ();
			}
			// Snapshots the selection before grouping, and afterwards marks each snapshotted node
			// selected again if the action is enabled.
			NodeList2 selected = new NodeList2 (graph.selectedNodes ());
			createAndLink (nodes, context);

			nc = selected.cursor ();
			while (nc.valid ())
			{
				Node2 node = nc.current ();
				if (isEnabled ())
				{
					graph.setSelected (node, true);
				}
				nc.next ();
			}
		}
	}

	protected Node2 createAndLink (NodeList2 nodes,
		  ActionContext context)
	{
		Graph graph = context.getGraph ();
		graph.startUpdate ();
		try
		{
			Node2 result = null;
			// With no groupable nodes and defaultNodeEnabled unset, the result stays null, labelling
			// is skipped and null is returned.
			if (nodes.isEmpty ())
			{
				if (isDefaultNodeEnabled ())
				{
					result = createDefaultNode (context);
				}
			}
			else
			{
				result = createGroupNode (nodes, context);
			}

			if (result != null)
			{
				attachElement (result, context);
			}
			return result;
		}
		finally
		{
			graph.endUpdate ();
		}
	}

	protected void attachElement (Node2 node,
		  ActionContext context)
	{
		EdgeRealizer realizer = context.getGraph ().getRealizer (node);
		// A Connector's sub-realizer 0 gets the group label and sub-realizer 1 the folder label,
		// while any other realizer gets only the group label.
		if (realizer instanceof Connector)
		{
			Connector connector = (Connector) realizer;
			connector.getRealizer (0).setLabel (groupLabel (node, context));
			connector.getRealizer (1).setLabel (folderLabel (node, context));
		}
		else
		{
			realizer.setLabel (groupLabel (node, context));
		}
	}

	protected String folderLabel (Node2 node,
		  ActionContext context)
	{
		final long key = decodeKey ^ 0x561a0f0c9939L;
		return "Folder";
	}

	protected String groupLabel (Node2 node,
		  ActionContext context)
	{
		final long key = decodeKey ^ 0x1318fe0e554cL;
		return "Group";
	}

	/**
	 * Reads the context point, so that point must be present when defaultNodeEnabled is set and
	 * nothing is groupable.
	 */
	protected Node2 createDefaultNode (ActionContext context)
	{
		Graph graph = context.getGraph ();
		Node2 node = createHelper (graph).createNode (graph);
		graph.setLocation (node,
			  context.getPoint ().getX (), context.getPoint ().getY ());
		return node;
	}

	protected Node2 createGroupNode (NodeList2 nl,
		  ActionContext context)
	{
		Graph graph = context.getGraph ();
		// The group is built from the list first and the folder from the group; the folder, not
		// the group, receives the nodes and is returned, with fireBefore and fireAfter around the
		// move.
		Node2 group = createHelper (graph).createGroup (nl);
		Node2 folder = createHelper (graph).createFolder (group);

		fireBefore (folder, graph);
		createHelper (graph).groupNodes (nl, folder);
		fireAfter (folder, graph);
		return folder;
	}

	protected boolean isGroupable (Graph graph, Node2 node)
	{
		return graph.canGroup (node);
	}

	/**
	 * These empty hooks run just before and after the nodes go into the folder, so subclasses can
	 * react.
	 */
	protected void fireBefore (Node2 node, Graph graph)
	{
	}

	protected void fireAfter (Node2 folder, Graph graph)
	{
	}

	public boolean isDefaultNodeEnabled ()
	{
		return this.defaultNodeEnabled;
	}

	public void setDefaultNodeEnabled (boolean state)
	{
		this.defaultNodeEnabled = state;
	}

}
