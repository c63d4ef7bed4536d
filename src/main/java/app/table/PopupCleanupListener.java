/*
 * One-shot popup listener: as the popup is about to hide, it unregisters itself and removes the
 * owner's mouse listener from the owner's component for each event kind that its flags select.
 */
package app.table;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupCleanupListener implements PopupMenuListener {
    private final JPopupMenu popup;
    private final boolean recordMotion;
    private final boolean recordMouse;
    private final ActionContext owner;

    PopupCleanupListener(ActionContext owner, JPopupMenu popup, boolean recordMotion, boolean recordMouse) {
        this.owner = owner;
        this.popup = popup;
        this.recordMotion = recordMotion;
        this.recordMouse = recordMouse;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
        // Removing itself first makes the cleanup happen once; a later showing of the same popup
        // does not repeat it.
        popup.removePopupMenuListener(this);
        // The same listener object is removed as a motion listener and as a mouse listener
        // according to the two flags; with both flags false, only the self-removal happens.
        if (recordMotion) {
            ActionContext.getComponent(owner).removeMouseMotionListener(ActionContext.getMouseListener(owner));
        }
        if (recordMouse) {
            ActionContext.getComponent(owner).removeMouseListener(ActionContext.getMouseListener(owner));
        }
    }

    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
    }
}
