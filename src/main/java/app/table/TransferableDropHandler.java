/*
 * Drop handler that returns false from acceptDrag and decides canDrag and acceptDrop by whether
 * DragController.accepts the event for the current controller. Dropped data is converted by the
 * controller passed at construction.
 */
package app.table;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

final class TransferableDropHandler extends DropHandlerBase {
    private final DragController controller;

    private TransferableDropHandler(DragController ctrl) {
        this.controller = ctrl;
    }

    public boolean acceptDrag(DropTargetDragEvent evt) {
        return false;
    }

    public boolean canDrag(DropTargetDragEvent evt) {
        return DragController.accepts(evt, DragController.current());
    }

    public boolean acceptDrop(DropTargetDropEvent evt) {
        return DragController.accepts(evt, DragController.current());
    }

    protected Object transferData(Transferable tr) {
        // Uses this instance's controller, not DragController.current(), which the checks above
        // consult.
        return controller.toData(tr);
    }

    // Access constructor; the marker argument is unused.
    TransferableDropHandler(DragController ctrl, DragMarker marker) {
        this(ctrl);
    }
}
