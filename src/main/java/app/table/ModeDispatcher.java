/*
 * Serves as the single mouse and motion listener of a view. It fans each event out to the view's
 * modes and filters them by type. Button and crossing events reach only modes that are
 * MouseListeners, and drag and move events reach only MouseMotionListeners. The modes are read
 * anew for each event, so a mode added or removed takes effect from the next event on.
 */
package app.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import javax.swing.event.MouseInputListener;

/**
 * The mouse listener of a view: hands each mouse event of the view's component to the view's
 * modes that listen to its kind, in the order the modes were added.
 */
final class ModeDispatcher implements MouseInputListener {
  private final ActionContext view;

  ModeDispatcher(ActionContext view) {
    this.view = view;
  }

  public void mouseClicked(MouseEvent e) {
    // Every listening mode gets the event, and a mode that consumes it does not stop the loop, so
    // later modes still see it.
    for (Object mode : view.modes()) {
      if (mode instanceof MouseListener) {
        ((MouseListener) mode).mouseClicked(e);
      }
    }
  }

  public void mousePressed(MouseEvent e) {
    for (Object mode : view.modes()) {
      if (mode instanceof MouseListener) {
        ((MouseListener) mode).mousePressed(e);
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
    for (Object mode : view.modes()) {
      if (mode instanceof MouseListener) {
        ((MouseListener) mode).mouseReleased(e);
      }
    }
  }

  public void mouseEntered(MouseEvent e) {
    for (Object mode : view.modes()) {
      if (mode instanceof MouseListener) {
        ((MouseListener) mode).mouseEntered(e);
      }
    }
  }

  public void mouseExited(MouseEvent e) {
    for (Object mode : view.modes()) {
      if (mode instanceof MouseListener) {
        ((MouseListener) mode).mouseExited(e);
      }
    }
  }

  /**
   * Drags go only to motion listeners, so a mode that implements MouseListener alone sees the
   * press and release but not the moves between.
   */
  public void mouseDragged(MouseEvent e) {
    for (Object mode : view.modes()) {
      if (mode instanceof MouseMotionListener) {
        ((MouseMotionListener) mode).mouseDragged(e);
      }
    }
  }

  public void mouseMoved(MouseEvent e) {
    for (Object mode : view.modes()) {
      if (mode instanceof MouseMotionListener) {
        ((MouseMotionListener) mode).mouseMoved(e);
      }
    }
  }
}
