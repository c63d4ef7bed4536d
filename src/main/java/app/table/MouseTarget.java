/*
 * Lets the overlay dispatcher treat each component it sends mouse events to alike, and gives the
 * cursor to show for it.
 */
package app.table;

import java.awt.Cursor;
import javax.swing.JComponent;
import java.awt.event.MouseEvent;

/**
 * A component under the mouse that the {@link OverlayMouseDispatcher} hands mouse events to.
 */
interface MouseTarget {
  /**
   * The component the events are delivered to.
   */
  JComponent getComponent();

  /** The cursor the view shows while the target is under the mouse or pressed. */
  Cursor getCursor();

  /** Hands the event on as it is. */
  void dispatch(MouseEvent e);

  /** Hands the event on as an event of the given id (entered, exited...). */
  void dispatch(MouseEvent e, int id);
}
