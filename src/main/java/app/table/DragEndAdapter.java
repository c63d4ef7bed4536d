package app.table;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Helper class to manage the clean up if a drag operation has ended. This enables
 * us to remove the drag source reference.
 */
class DragEndAdapter extends DragSourceAdapter {
  private final DragController controller;

  DragEndAdapter(final DragController controller) {
    super();
    this.controller = controller;
  }

  @Override
  public void dragDropEnd(final DragSourceDropEvent dsde) {
    // dragDropEnd fires whether or not the drop succeeded, so the source is always cleared.
    DragController.setCurrentSource(this.controller, null);
  }
}
