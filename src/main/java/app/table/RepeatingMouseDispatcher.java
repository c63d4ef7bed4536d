/*
 * On each action event, scrolls the handler's view by the stored dx and dy and then replays the
 * last mouse event as MOUSE_DRAGGED on the view's component. The step is divided by three times
 * the zoom, so dx 30 at zoom 2 moves the view point by 5 world units. The replay tries the
 * MouseEvent constructor that takes a button and falls back to the one without it.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class RepeatingMouseDispatcher implements ActionListener {
    /**
     * The event to replay and the scroll step, set from outside between events; a null ev scrolls
     * without forwarding anything.
     */
    MouseEvent ev;
    int dx, dy;
    private final AutoscrollDragHandler handler;

    RepeatingMouseDispatcher(AutoscrollDragHandler handler) {
        this.handler = handler;
    }

    public void actionPerformed(ActionEvent autoscrollEvent) {
        // While the handler has no view, nothing happens, not even scrolling.
        if (handler.view != null) {
            Point2D worldAnchor = handler.view.getPoint();
            double z = handler.view.getZoom();
            handler.view.moveTo(
                    worldAnchor.getX() + dx / (z * 3.0),
                    worldAnchor.getY() + dy / (z * 3.0));

            handler.view.refresh();

            // dispatch event
            if (ev != null) {
                MouseEvent fwdEvent = null;
                // The shared autoscrolling flag selects the constructor without a button; once a
                // LinkageError sets it, later events skip the first attempt.
                if (!AutoscrollDragHandler.isAutoscrolling()) {

                    try {
                        fwdEvent = new MouseEvent(
                                handler.view.getComponent(),
                                MouseEvent.MOUSE_DRAGGED,
                                autoscrollEvent.getWhen(),
                                ev.getModifiers(),
                                ev.getX(),
                                ev.getY(),
                                ev.getClickCount(),
                                ev.isPopupTrigger(),
                                ev.getButton());
                    } catch (LinkageError err) {
                        // constructor with button not available: use the older one from now on
                        AutoscrollDragHandler.setAutoscrolling(true);
                    }
                }
                // Runs after a failed first attempt or when the flag was already set; this form
                // stamps the event with time 0 rather than the action event's time.
                if (AutoscrollDragHandler.isAutoscrolling()) {
                    fwdEvent = new MouseEvent(
                            handler.view.getComponent(),
                            MouseEvent.MOUSE_DRAGGED,
                            0L,
                            ev.getModifiers(),
                            ev.getX(),
                            ev.getY(),
                            ev.getClickCount(),
                            ev.isPopupTrigger());
                }

                // fwdEvent is non-null here: either the flag was clear and the first constructor
                // succeeded, or the flag is set and the second branch built it.
                handler.view.getComponent().dispatchEvent(fwdEvent);
            }
        }
    }
}
