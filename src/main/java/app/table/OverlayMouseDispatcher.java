/*
 * Routes canvas mouse events to Swing components hosted in overlays, then passes every event that
 * no overlay component consumed to an optional next handler. Each event first refreshes the hover
 * target through updateHover, then goes to the hover or press target through dispatchTo, and
 * updateCursor then syncs the view cursor. The dispatching flag is set while dispatchTo delivers a
 * copy, so exit and wheel events that arrive during that delivery are ignored.
 */
package app.table;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class OverlayMouseDispatcher extends InteractionBase implements MouseWheelListener
{
    /**
     * Counts presses not yet released. pressTarget is fixed at the first press and kept until this
     * count drops back to zero, so drags and releases go to the component where the press began.
     */
    private int pressCount;

    private Cursor currentCursor;
    private MouseTarget hoverTarget;
    private MouseTarget pressTarget;

    private InteractionBase next;
    private SavedState savedState;
    private List overlays = new ArrayList();
    private boolean dispatching;

    public OverlayMouseDispatcher(){
        this(null);
    }

    public OverlayMouseDispatcher(final InteractionBase next){
        this.next = next;
        if(this.next != null){
            this.next.setAutoFocus(false);
        }
        setAutoFocus(false);
    }

    public void addOverlay(final JComponent globalComponent, final AffineTransform globalToLocal){
        overlays.add(new Overlay(globalComponent, globalToLocal));
    }

    public void removeOverlay(final JComponent globalComponent){
        // The Overlay is looked up from the component's client property rather than from the list;
        // the property is cleared only when that overlay was registered here.
        final Overlay overlay = (Overlay)globalComponent.getClientProperty("FloatingJComponent.Instance");
        if(overlays.remove(overlay)){
            globalComponent.putClientProperty("FloatingJComponent.Instance", null);
        }
    }

    @Override
    public void setActive(final boolean active){
        super.setActive(active);
        if(active){
            // Canvas state is captured on activation and restored on deactivation, after hover and
            // press tracking are reset, so no stale press target survives into the next
            // activation.
            savedState = SavedState.capture(view.getCanvas());
        }else{
            hoverTarget = null;
            pressTarget = null;
            currentCursor = null;
            pressCount = 0;
            if(savedState != null){
                savedState.restore(view.getCanvas());
                savedState = null;
            }
        }
    }

    public void mouseMoved(final MouseEvent evt){
        updateHover(evt);
        if(hoverTarget != null){
            hoverTarget.dispatch(evt);
        }
        updateCursor();
        if(next != null && !evt.isConsumed()){
            next.mouseMoved(evt);
        }
    }

    public void mouseReleased(final MouseEvent evt){
        updateHover(evt);
        // A release without a counted press reaches no overlay but is still forwarded to the next
        // handler.
        if(pressCount > 0){
            if(pressTarget != null){
                pressTarget.dispatch(evt);
            }
            --pressCount;
            if(pressCount == 0){
                pressTarget = null;
            }
        }
        updateCursor();
        if(next != null && !evt.isConsumed()){
            next.mouseReleased(evt);
        }
    }

    public void mouseDragged(final MouseEvent evt){
        updateHover(evt);
        if(pressTarget != null){
            pressTarget.dispatch(evt);
        }
        updateCursor();
        if(next != null && !evt.isConsumed()){
            next.mouseDragged(evt);
        }
    }

    public void mousePressed(final MouseEvent evt){
        updateHover(evt);
        if(hoverTarget != null){
            // A second button pressed during a drag keeps the first press target, and the event
            // goes there even if the hover target has changed.
            if(pressCount == 0){
                pressTarget = hoverTarget;
            }
            ++pressCount;
            pressTarget.dispatch(evt);
        }
        updateCursor();
        if(next != null && !evt.isConsumed()){
            next.mousePressed(evt);
        }
    }

    public void mouseClicked(final MouseEvent evt){
        updateHover(evt);
        // After the last button is released, pressTarget is null, so a click normally goes to the
        // current hover target.
        if(pressTarget != null){
            pressTarget.dispatch(evt);
        }else if(hoverTarget != null){
            hoverTarget.dispatch(evt);
        }
        updateCursor();
        if(next != null && !evt.isConsumed()){
            next.mouseClicked(evt);
        }
    }

    public void mouseEntered(final MouseEvent evt){
        updateHover(evt);
        updateCursor();
        if(next != null){
            next.mouseEntered(evt);
        }
    }

    public void mouseExited(final MouseEvent evt){
        // An exit that arrives while dispatchTo is delivering is ignored entirely. Otherwise the
        // hover target gets the exit, the tooltip is cleared, and the exit is forwarded whether or
        // not it was consumed.
        if(!dispatching){
            if(hoverTarget != null){
                hoverTarget.dispatch(evt);
                view.setToolTipText(null);
                hoverTarget = null;
            }
            updateCursor();
            if(next != null){
                next.mouseExited(evt);
            }
        }
    }

    private void updateCursor(){
        // The press target's cursor takes precedence over the hover target's. setViewCursor runs
        // only when the chosen cursor differs by reference from the last one, and it receives null
        // when there is no target.
        Cursor cursor = null;
        if(pressTarget != null){
            cursor = pressTarget.getCursor();
        }else if(hoverTarget != null){
            cursor = hoverTarget.getCursor();
        }
        if(cursor != currentCursor){
            view.setViewCursor(cursor);
            currentCursor = cursor;
        }
    }

    private MouseTarget findHoverTarget(final MouseEvent evt, final MouseTarget currentTarget){
        // Overlays are tried in the order they were added, and the first with a component under
        // the point wins. The current target is reused when it already wraps that component, so
        // updateHover sees no change.
        if(!overlays.isEmpty()){
            for(int i = 0; i < overlays.size(); ++i){
                final Overlay overlay = (Overlay)overlays.get(i);
                final JComponent localComponent = overlay.componentAt(toWorldX(evt.getX()), toWorldY(evt.getY()));
                if(localComponent != null){
                    if(currentTarget instanceof OverlayTarget && currentTarget.getComponent() == localComponent){
                        return currentTarget;
                    }
                    return new OverlayTarget(this, overlay, localComponent);
                }
            }
        }
        return null;
    }

    /**
     * Walks down the hierarchy, subtracting each child's position so the point stays in that
     * child's coordinates: (30, 20) with a child at (10, 5) becomes (20, 15). It stops when
     * getComponentAt returns the component itself, and returns null if the point lies outside.
     */
    final static JComponent findComponentAt(final JComponent localComponent, final int x, final int y){
        int newX = x;
        int newY = y;
        Component found = localComponent;
        while(true){
            final Component c = found.getComponentAt(newX, newY);
            if(found == c){
                return found instanceof JComponent ? (JComponent)found : null;
            }
            else if(c == null){
                return null;
            }
            newX -= c.getX();
            newY -= c.getY();
            found = c;
        }
    }

    private void updateHover(final MouseEvent evt){
        final MouseTarget newTarget = findHoverTarget(evt, hoverTarget);
        // Only a change of target sends synthetic MOUSE_EXITED and MOUSE_ENTERED events and clears
        // the tooltip before the new target can set one.
        if(newTarget != hoverTarget){
            if(hoverTarget != null){
                hoverTarget.dispatch(evt, MouseEvent.MOUSE_EXITED);
            }
            view.setToolTipText(null);
            hoverTarget = newTarget;
            if(hoverTarget != null){
                hoverTarget.dispatch(evt, MouseEvent.MOUSE_ENTERED);
            }
        }
    }

    public void mouseWheelMoved(final MouseWheelEvent evt){
        // Wheel events go only to a hovered overlay component and are never forwarded to the next
        // handler.
        if(!dispatching && hoverTarget != null){
            hoverTarget.dispatch(evt);
        }
    }

    public void setContext(final ActionContext context){
        super.setContext(context);
        if(next != null){
            next.setContext(context);
        }
    }

    protected void dispatchTo(final Component dest, final MouseEvent evt, final int x, final int y, final int id){
        // The previous flag value is restored rather than cleared, so a nested dispatch does not
        // end the outer one's suppression early.
        final boolean saved = dispatching;
        dispatching = true;
        try{
            // The copy uses dest as its source, the given id and the local x and y. It keeps the
            // time, modifiers, click count and popup trigger, plus the scroll data for wheel
            // events.
            MouseEvent toDispatch;
            if(evt instanceof MouseWheelEvent){
                final MouseWheelEvent wheelEvt = (MouseWheelEvent)evt;
                toDispatch = new MouseWheelEvent(dest, id, evt.getWhen(), evt.getModifiers(), x, y,
                    evt.getClickCount(), evt.isPopupTrigger(), wheelEvt.getScrollType(), wheelEvt.getScrollAmount(),
                    wheelEvt.getWheelRotation());
            }else{
                toDispatch = new MouseEvent(dest, id, evt.getWhen(), evt.getModifiers(), x, y,
                    evt.getClickCount(), evt.isPopupTrigger());
            }
            dest.dispatchEvent(toDispatch);
            if((id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_ENTERED) && dest instanceof JComponent){
                view.setToolTipText(((JComponent)dest).getToolTipText(toDispatch));
            }
            // Consumption is copied back to the original event, which is what stops the mouse
            // methods from forwarding it to the next handler.
            if(toDispatch.isConsumed() && !evt.isConsumed()){
                evt.consume();
            }
        }finally{
            dispatching = saved;
        }
    }
}
