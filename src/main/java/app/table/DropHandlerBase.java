/*
 * Maps the TargetHandler query methods onto three abstract hooks: isDragRejected asks acceptDrag,
 * isDragAcceptable asks canDrag, and createFlavorValue asks transferData. Each passes its argument
 * through unchanged.
 */
package app.table;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;

/**
 * A {@link TargetHandler} under the names its subclasses use: {@link #acceptDrag} tells whether a
 * drag is turned away outright, {@link #canDrag} whether it can be accepted, and
 * {@link #transferData} turns the transferable into a value.
 */
abstract class DropHandlerBase extends TargetHandler
{
	public abstract boolean acceptDrag(DropTargetDragEvent evt);

	public abstract boolean canDrag(DropTargetDragEvent evt);

	protected abstract Object transferData(Transferable tr);

	public boolean isDragRejected(DropTargetDragEvent event)
	{
		// The answer of acceptDrag is returned as the rejection answer, without negation.
		return acceptDrag(event);
	}

	public boolean isDragAcceptable(DropTargetDragEvent event)
	{
		return canDrag(event);
	}

	protected Object createFlavorValue(Transferable transferable)
	{
		return transferData(transferable);
	}
}
