/*
 * Lets a change of modifier key act like mouse input on a CanvasController. On each press and
 * release it replays the controller's latest drag or move event with the key event's modifiers, so
 * the controller sees the new modifier state without the mouse moving. On release it also fires
 * the controller's key action for its trigger key. Once the controller has left key mode, the
 * listener removes itself from the view and clears the controller's reference to it.
 */
package app.table;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

class KeyHandler implements KeyListener {

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped( KeyEvent ev ) {
        // ignore key typed
    }

    final CanvasController outer;
    KeyHandler(final CanvasController outer) {
        this.outer = outer;
    }

    private void forwardMouseEvent( KeyEvent ev ) {

        // Acts only when the event's modifier bit differs from the state the controller last
        // recorded and a move event exists to replay.
        if( outer.isActive() && ( ev.getModifiers() & outer.getModifierMask() ) != 0 != CanvasController.modifierActive( outer )
                && outer.lastMoveEvent != null ) {
            if( outer.lastDragEvent != null ) {
                // Replays the drag when it is newer than the last move and no button event came
                // after it; a button event at or after the drag blocks any replay. Example: move
                // at 90, drag at 100 and button at 95 give a replayed drag at 101.
                if( outer.lastMoveEvent.getWhen() < outer.lastDragEvent.getWhen() ) {
                    if( outer.lastButtonEvent == null
                            || outer.lastButtonEvent.getWhen() < outer.lastDragEvent.getWhen() ) {
                        outer.mouseDragged( new MouseEvent( outer.lastDragEvent.getComponent(), outer.lastDragEvent.getID(), 

                                outer.lastDragEvent.getWhen() + 1,
                                ev.getModifiersEx(), outer.lastDragEvent.getX(), outer.lastDragEvent.getY(), 0, false ) );
                        if( !EdgeRealizer.debugFlag )
                            return;
                    } else
                        return;
                }
            }

                // Otherwise the move is replayed, unless a button event is at least as new as it;
                // each replay's time is one past its source.
                if( outer.lastButtonEvent == null || outer.lastButtonEvent.getWhen() < outer.lastMoveEvent.getWhen() )
                    outer.mouseMoved( new MouseEvent(
                            outer.lastMoveEvent.getComponent(), outer.lastMoveEvent.getID(),                        
                            outer.lastMoveEvent.getWhen() + 1, ev.getModifiersEx(),
                            outer.lastMoveEvent.getX(), outer.lastMoveEvent.getY(), 0,
                            false ) );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed( KeyEvent ev ) {
        forwardMouseEvent( ev );
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased( KeyEvent ev ) {
        forwardMouseEvent( ev );

        // Fires only in key mode, when not cancelled, and when a trigger key is set and matches
        // this release.
        if( !CanvasController.isCancelled( outer ) && CanvasController.isKeyMode( outer )
                && CanvasController.getTriggerKey( outer ) != KeyEvent.VK_UNDEFINED 
                && ev.getKeyCode() == CanvasController.getTriggerKey( outer ) )
            outer.fireKeyAction();

        if( !CanvasController.isKeyMode( outer ) ) {
            outer.view.removeKeyListener( this );
            CanvasController.setKeyListener( outer, null );
        }
    }
}
