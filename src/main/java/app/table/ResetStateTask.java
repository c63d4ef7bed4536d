/*
 * Checks at run time that it is still the owner's pending action, so a task that a newer press has
 * replaced does nothing.
 */
package app.table;

/**
 * Runs after a popup menu of a {@link PopupMouseHandler} closed: unless the handler has dropped
 * it as its pending action since, the handler cancels, so it is ready for the next press.
 */
final class ResetStateTask implements Runnable {
  private final PopupMenuHandler handler;

  ResetStateTask(PopupMenuHandler handler) {
    this.handler = handler;
  }

  public void run() {
    PopupMouseHandler owner = PopupMenuHandler.getOwner(handler);
    // Identity comparison: only this exact task instance triggers the cancel.
    if (PopupMouseHandler.getPendingAction(owner) == this) {
      owner.cancel();
    }
  }
}
