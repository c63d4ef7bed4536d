/*
 * Lets a component nested inside an overlay receive view mouse events in its own coordinates. It
 * converts each event from view to world to overlay coordinates, then to the target component's
 * coordinates, and hands it to the dispatcher for delivery.
 */
package app.table;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import javax.swing.JComponent;

/**
 * A component of an {@link Overlay} as a mouse target: an event of the view goes to it at the
 * point of the component that lies under the event.
 */
final class OverlayTarget implements MouseTarget {
  private final OverlayMouseDispatcher dispatcher;
  private final Overlay overlay;
  private final JComponent component;

  OverlayTarget(OverlayMouseDispatcher dispatcher, Overlay overlay, JComponent component) {
    this.dispatcher = dispatcher;
    this.overlay = overlay;
    this.component = component;
  }

  public JComponent getComponent() {
    return component;
  }

  public Cursor getCursor() {
    return component.getCursor();
  }

  public void dispatch(MouseEvent e) {
    dispatch(e, e.getID());
  }

  public void dispatch(MouseEvent e, int id) {
    // The event's view pixels go to world coordinates through the dispatcher, then into the
    // overlay root's coordinates.
    Point2D p = overlay.toLocal(dispatcher.toWorldX(e.getX()), dispatcher.toWorldY(e.getY()));
    double x = p.getX();
    double y = p.getY();
    // from the overlay's component down to the target, one parent at a time
    for (Component c = component; c != overlay.getComponent() && c != null; c = c.getParent()) {
      x -= c.getX();
      y -= c.getY();
    }
    dispatcher.dispatchTo(component, e, (int) Math.floor(x), (int) Math.floor(y), id);
  }
}
