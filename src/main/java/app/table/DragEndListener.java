package app.table;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * DragSourceListener implementation that resets the dragged group
 * of the controller when a drag of the given group ends.
 */
class DragEndListener extends DragSourceAdapter {
  private final Group group;
  private final DragController controller;

  DragEndListener(final DragController controller, final Group group) {
    super();
    this.controller = controller;
    this.group = group;
  }

  public void dragDropEnd(final DragSourceDropEvent dsde) {
    // The reset happens only if the controller still drags this exact group, compared by identity,
    // so a newer drag is left alone.
    if (DragController.getDraggedGroup(controller) == group) {
      DragController.setDraggedGroup(controller, null);
    }
  }
}
