/*
 * Drop-target handler that never rejects a drag outright. It accepts a drag or a drop only when
 * DragController.checkAccepts approves the event against DragController's flavor list, and it has
 * the owning controller turn dropped data into a value.
 */
package app.table;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

final class DropTargetHandler extends TargetHandler
{
	private final DragController controller;

    private DropTargetHandler(DragController controller)
	{
		this.controller = controller;
	}

	public boolean isDragRejected(DropTargetDragEvent event)
	{
		// Never vetoes here; acceptance is decided only by isDragAcceptable.
		return false;
	}

	public boolean isDragAcceptable(DropTargetDragEvent event)
	{
		return DragController.checkAccepts(event, DragController.getFlavors());
	}

	public boolean acceptDrop(DropTargetDropEvent event)
	{
		return DragController.checkAccepts(event, DragController.getFlavors());
	}

	protected Object createFlavorValue(Transferable transferable) {
		return controller.createValue(transferable);
	}

	// Access constructor; the marker argument is unused.
	DropTargetHandler(DragController controller, DragMarker marker)
	{
		this(controller);
	}
}
