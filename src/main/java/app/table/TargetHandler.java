/*
 * Implements the AWT drop target listener. Every drag event goes through one check that either
 * offers a copy action or rejects the drag. A drop is accepted or rejected through acceptDrop
 * before the carried value is built and then placed by dropValue. Subclasses supply the four
 * decisions, and the EdgeReconnector splits edges under dropped nodes.
 */
package app.table;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import app.graph.Edge;
import app.graph.Node2;

/**
 * Takes realizers dropped onto a view. A drag over the view is turned away when it is rejected
 * outright or not acceptable; a drop that is accepted is turned into a value, and a node realizer
 * becomes a new node centred at the drop point, splitting an edge it is dropped on (see
 * {@link EdgeReconnector}), an edge realizer the one that the view graph's new edges copy.
 */
abstract class TargetHandler implements DropTargetListener
{
	private final EdgeReconnector reconnector = new EdgeReconnector();

	/** Whether the drag is turned away whatever it carries. */
	public abstract boolean isDragRejected(DropTargetDragEvent event);

	public abstract boolean isDragAcceptable(DropTargetDragEvent event);

	public abstract boolean acceptDrop(DropTargetDropEvent event);

	/** The realizer the transferable carries, or null. */
	protected abstract Object createFlavorValue(Transferable transferable);

	public void dragEnter(DropTargetDragEvent event)
	{
		checkDrag(event);
	}

	public void dragOver(DropTargetDragEvent event)
	{
		checkDrag(event);
	}

	public void dropActionChanged(DropTargetDragEvent event)
	{
		checkDrag(event);
	}

	public void dragExit(DropTargetEvent event)
	{
	}

	private void checkDrag(DropTargetDragEvent event)
	{
		// This check runs on enter, over and action change, so acceptance can change during a
		// drag, and isDragAcceptable is not called once isDragRejected is true.
		if (isDragRejected(event) || !isDragAcceptable(event))
		{
			event.rejectDrag();
		}
		else
		{
			event.acceptDrag(DnDConstants.ACTION_COPY);
		}
	}

	public void drop(DropTargetDropEvent event)
	{
		if (!acceptDrop(event))
		{
			event.rejectDrop();
			return;
		}
		// The drop is accepted before the transferable is read, since AWT hands out transfer data
		// only after acceptance.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		Object value = createFlavorValue(event.getTransferable());
		// A null value short-circuits, so dropValue is skipped and the drop completes as failed.
		event.dropComplete(value != null
			&& dropValue(value, event.getDropTargetContext().getComponent(), event.getLocation()));
	}

	/**
	 * Puts the dropped value into the view that the target component is or lies in, at the given
	 * point of the component. False for a value that is no realizer.
	 */
	protected boolean dropValue(Object value, Component target, Point location)
	{
		ActionContext view = ActionContext.forSource(target);
		Graph graph = view.getGraph();
		if (value instanceof CacheFlags)
		{
			Node2 node = graph.createNode(((CacheFlags) value).createCopy());
			// The drop point is in component pixels and is turned into world coordinates before
			// the node is centred.
			graph.setCenter(node, view.toWorldX(location.x), view.toWorldY(location.y));
			// The edge is searched at the node's centre as the graph now stores it, and only while
			// the reconnector is enabled.
			Edge edge = reconnector.getEnabled()
				? reconnector.findTargetEdge(view, graph.getCenter(node)) : null;
			if (edge != null)
			{
				reconnector.reroute(graph, edge, graph.getCenter(node), node);
			}
		}
		else if (value instanceof Group)
		{
			graph.setDefaultEdgeRealizer(((Group) value).createCopy());
		}
		else
		{
			return false;
		}
		// Views refresh once for either kind of value, while an unsupported value returns earlier
		// without a refresh.
		graph.updateViews();
		return true;
	}
}
