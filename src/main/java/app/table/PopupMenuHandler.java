/*
 * Tracks one showing of a popup menu for its owning mouse handler. Showing the menu clears the
 * owner's pending action. Hiding it detaches this listener and queues a ResetStateTask on the
 * Swing event queue, storing it as the owner's new pending action.
 */
package app.table;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupMenuHandler implements PopupMenuListener
{
  private final PopupMouseHandler owner;

  PopupMenuHandler( PopupMouseHandler owner )
  {
    this.owner = owner;
  }

  public void popupMenuCanceled( PopupMenuEvent e )
  {
    // do nothing
  }

  public void popupMenuWillBecomeVisible( PopupMenuEvent e )
  {
    PopupMouseHandler.setPendingAction( this.owner, null );
  }

  public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
  {
    ( ( JPopupMenu ) e.getSource() ).removePopupMenuListener( this );
    PopupMouseHandler.setPendingAction( this.owner, new ResetStateTask( this ) );
    // invokeLater runs the task only after the event currently being dispatched has been fully
    // handled.
    SwingUtilities.invokeLater( PopupMouseHandler.getPendingAction( this.owner ) );
  }

  static PopupMouseHandler getOwner(PopupMenuHandler that) {
    return that.owner;
  }
}
