/*
 * Pairs a floating component with the transform from world coordinates to its own. It converts
 * world points with that transform and finds the component under a point. The overlay registers
 * itself on the component so that code holding only the component can reach it.
 */
package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import javax.swing.JComponent;

/**
 * A Swing component floating over the canvas of a view: the transform takes a world point to the
 * coordinates of the component. The component keeps the overlay as its client property
 * "FloatingJComponent.Instance".
 */
final class Overlay {
  private final JComponent component;
  private final AffineTransform globalToLocal;

  Overlay(JComponent component, AffineTransform globalToLocal) {
    this.component = component;
    this.globalToLocal = globalToLocal;
    // Registered under this key, the overlay can be found later from the component alone.
    component.putClientProperty("FloatingJComponent.Instance", this);
  }

  JComponent getComponent() {
    return component;
  }

  /** The world point in the coordinates of the component. */
  Point2D toLocal(double x, double y) {
    return globalToLocal.transform(new Point2D.Double(x, y), null);
  }

  /** The deepest component of the overlay at the world point, or null. */
  JComponent componentAt(double x, double y) {
    Point2D p = toLocal(x, y);
    // Floor rather than a cast, because a cast rounds toward zero: a local x of -0.5 would become
    // 0 and hit the component, while floor gives -1, just outside it.
    return OverlayMouseDispatcher.findComponentAt(component, (int) Math.floor(p.getX()),
        (int) Math.floor(p.getY()));
  }
}
