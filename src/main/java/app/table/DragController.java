/*
 * Uses two JVM-local data flavors, one per realizer kind, so a realizer passes as an object
 * reference within this virtual machine. A drag records its controller in the static current field
 * and marks itself as running through currentSource (node realizer) or draggedGroup (edge
 * realizer). The drop handlers installed on views check accepts(...) against that state and pull
 * the realizer out with createValue. The static setters and getters expose that drag state to the
 * other classes of the package.
 */
package app.table;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

/**
 * Drag and drop of realizers onto views. A view it is installed on becomes a drop target: a node
 * realizer dropped onto it becomes a new node centred at the drop point, an edge realizer the one
 * the new edges of its graph copy. Drags of realizers, from a palette say, start with
 * {@link #startDrag}.
 */
public class DragController
{
	/**
	 * Built during static initialisation, so a failure in localFlavor makes the class fail to
	 * initialise.
	 */
	private static final DataFlavor NODE_FLAVOR = localFlavor(CacheFlags.class);

	private static final DataFlavor EDGE_FLAVOR = localFlavor(Group.class);

	/**
	 * The order matters: offers and createValue try the node flavor before the edge flavor.
	 */
	private static final DataFlavor[] FLAVORS = {NODE_FLAVOR, EDGE_FLAVOR};

	/** The controller that started the latest drag, or null. */
	private static DragController current;

	/** The component a drag of a node realizer runs from, while it runs. */
	private Component currentSource;

	/** The edge realizer being dragged, while its drag runs. */
	private Group draggedGroup;

	/**
	 * Makes the view a drop target for realizers: with {@code ownDragsOnly} only for those that a
	 * controller of this virtual machine is dragging, else for any transferable that carries one.
	 */
	public void install(ActionContext view, boolean ownDragsOnly)
	{
		DropTargetListener handler = ownDragsOnly
			? new TransferableDropHandler(this, null) : new DropTargetHandler(this, null);
		// The DropTarget constructor attaches the target to the drag component; only copy actions
		// are offered, and the target starts active.
		new DropTarget(view.getDragComponent(), DnDConstants.ACTION_COPY, handler, true);
	}

	private static DataFlavor localFlavor(Class<?> type)
	{
		try
		{
			// The realizer type's class loader is passed so that the flavor's representation class
			// resolves. A lookup failure is turned into an unchecked IllegalStateException.
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + type.getName(), null,
				type.getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Starts a drag of the node realizer from the component of the gesture. */
	public void startDrag(DragGestureEvent gesture, CacheFlags realizer)
	{
		// current is shared by all controllers, so a drag from another controller replaces it. A
		// node drag leaves draggedGroup as it was.
		current = this;
		currentSource = gesture.getComponent();
		gesture.startDrag(DragSource.DefaultCopyDrop, new RealizerSelection(NODE_FLAVOR, realizer),
			new DragEndAdapter(this));
	}

	/** Starts a drag of the edge realizer from the component of the gesture. */
	public void startDrag(DragGestureEvent gesture, Group realizer)
	{
		current = this;
		// isDragging stays true while either currentSource or draggedGroup is non-null.
		draggedGroup = realizer;
		gesture.startDrag(DragSource.DefaultCopyDrop, new RealizerSelection(EDGE_FLAVOR, realizer),
			new DragEndListener(this, realizer));
	}

	static DataFlavor[] getFlavors()
	{
		return FLAVORS;
	}

	static DragController current()
	{
		return current;
	}

	/** Whether the event offers one of the flavors. */
	static boolean checkAccepts(DropTargetDragEvent event, DataFlavor[] flavors)
	{
		return offers(event.getCurrentDataFlavors(), flavors);
	}

	static boolean checkAccepts(DropTargetDropEvent event, DataFlavor[] flavors)
	{
		return offers(event.getCurrentDataFlavors(), flavors);
	}

	/** Whether the controller's drag still runs and the event offers a realizer. */
	static boolean accepts(DropTargetDragEvent event, DragController controller)
	{
		// A null controller, or one with neither a node source nor an edge realizer set, refuses.
		// Only then are the offered flavors compared.
		return controller != null && controller.isDragging() && checkAccepts(event, FLAVORS);
	}

	static boolean accepts(DropTargetDropEvent event, DragController controller)
	{
		return controller != null && controller.isDragging() && checkAccepts(event, FLAVORS);
	}

	private static boolean offers(DataFlavor[] offered, DataFlavor[] flavors)
	{
		// Returns at the first wanted flavor found among those offered; an empty offer gives
		// false.
		for (DataFlavor flavor : flavors)
		{
			for (DataFlavor f : offered)
			{
				if (flavor.equals(f))
				{
					return true;
				}
			}
		}
		return false;
	}

	private boolean isDragging()
	{
		return currentSource != null || draggedGroup != null;
	}

	/** The realizer the transferable carries, or null. */
	Object createValue(Transferable transferable)
	{
		// The first supported flavor decides: if reading it fails, null comes back and the other
		// flavor is not tried.
		for (DataFlavor flavor : FLAVORS)
		{
			if (transferable.isDataFlavorSupported(flavor))
			{
				try
				{
					return transferable.getTransferData(flavor);
				}
				catch (UnsupportedFlavorException | IOException e)
				{
					return null;
				}
			}
		}
		return null;
	}

	Object toData(Transferable transferable)
	{
		return createValue(transferable);
	}

	static void setCurrentSource(DragController controller, Component source)
	{
		// These static accessors let other classes of the package set and read a controller's
		// private drag state.
		controller.currentSource = source;
	}

	static Group getDraggedGroup(DragController controller)
	{
		return controller.draggedGroup;
	}

	static void setDraggedGroup(DragController controller, Group group)
	{
		controller.draggedGroup = group;
	}

	/** A realizer handed on within this virtual machine. */
	static final class RealizerSelection implements Transferable
	{
		private final DataFlavor flavor;

		private final Object realizer;

		RealizerSelection(DataFlavor flavor, Object realizer)
		{
			this.flavor = flavor;
			this.realizer = realizer;
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			// Returns a fresh array each time, so a caller that changes it cannot alter this
			// selection.
			return new DataFlavor[] {flavor};
		}

		public boolean isDataFlavorSupported(DataFlavor f)
		{
			return flavor.equals(f);
		}

		public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException
		{
			// Only the one flavor given at construction is served; any other throws, as
			// Transferable requires.
			if (!flavor.equals(f))
			{
				throw new UnsupportedFlavorException(f);
			}
			return realizer;
		}
	}
}
