/*
 * Scrolls the drag component while a drag holds the pointer inside the viewport's autoscroll
 * margin. mouseDragged measures how far the pointer lies past the margin. scheduleAutoscroll
 * stores that offset and the event in a RepeatingMouseDispatcher, which a Swing timer fires
 * repeatedly, and a zero offset stops the timer. Exit, click, press and release all stop
 * scrolling. dispose drops the controller and dispatcher and stops the timer, after which
 * scheduling does nothing.
 */
package app.table;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public class AutoscrollDragHandler extends InteractionBase {
    private Timer scrollTimer;
    private RepeatingMouseDispatcher scrollListener;
    /**
     * Static, so the flag is shared by every instance of this handler.
     */
    private static boolean autoscrolling = false;

    public AutoscrollDragHandler() {
        setEnabled(false);
        scrollListener = new RepeatingMouseDispatcher(this);
    }

    /**
     * The drag component must implement Autoscroll, or this cast fails inside mouseDragged.
     */
    Autoscroll getAutoscroll() { return (Autoscroll) controller.getDragComponent(); }

    @Override
    public void dispose() {
        if (controller != null) {
            controller = null;
            scrollListener = null;
        }
        if (scrollTimer != null) {
            scrollTimer.stop();
            scrollTimer = null;
        }
    }

    public void scheduleAutoscroll(int dx, int dy, MouseEvent e) {
        if (this.scrollListener == null) return;
        boolean needScroll = (dx != 0 || dy != 0);
        // Offsets are updated even while the timer runs, so each tick uses the latest drag
        // position and event.
        this.scrollListener.dx = dx;
        this.scrollListener.dy = dy;
        this.scrollListener.ev = e;

        if (needScroll) {
            if (scrollTimer == null) {
                // The timer is created once and reused. Its first tick comes after 200 ms and then
                // every 100 ms, with coalescing off so queued ticks are not merged.
                this.scrollTimer = new Timer(100, this.scrollListener);
                this.scrollTimer.setCoalesce(false);
                this.scrollTimer.setInitialDelay(200);
            }
            // Returning here keeps a running timer from restarting, which would reset the 200 ms
            // delay on every drag event.
            if (this.scrollTimer.isRunning()) return;
            this.scrollTimer.restart();
        } else {
            if (this.scrollTimer != null && this.scrollTimer.isRunning()) {
                this.scrollTimer.stop();
            }
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        scheduleAutoscroll(0, 0, null);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        scheduleAutoscroll(0, 0, null);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        scheduleAutoscroll(0, 0, null);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        scheduleAutoscroll(0, 0, null);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        Dimension vp = controller.getViewportSize();
        int dx = 0;
        int dy = 0;
        Insets margin = getAutoscroll().getAutoscrollInsets();

        // With margin.left 20, x 5 gives dx -15. With width 500 and margin.right 20, x 490 gives
        // dx 10.
        if (x < margin.left) {
            dx = x - margin.left;
        } else if (x > vp.width - margin.right) {
            dx = x - (vp.width - margin.right);
        }
        if (y < margin.top) {
            dy = y - margin.top;
        } else if (y > vp.height - margin.bottom) {
            dy = y - (vp.height - margin.bottom);
        }
        scheduleAutoscroll(dx, dy, e);
    }

    static boolean isAutoscrolling() { return autoscrolling; }
    static boolean setAutoscrolling(boolean b) { return autoscrolling = b; }
}
