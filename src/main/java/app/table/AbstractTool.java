/*
 * Drives the rubber band from the mode callbacks. A left press records the start point in world
 * coordinates. Each drag with the left button adds the BoxPainter to the view on first use and
 * then resizes it; the drag reads the base class's lastPressEvent to see which button began it.
 * The release turns the band into an integer rectangle. The box field is the only state shared
 * between the callbacks.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import javax.swing.SwingUtilities;

/**
 * A rubber-band mode: a drag with the left button spans a box over the view, and the release hands
 * the box to {@link #selectionBoxAction(Rectangle, boolean)}, with the second argument set when
 * Shift was held. The box is in world coordinates, widened to whole units.
 */
public abstract class AbstractTool extends InteractionBase {
  private double startX;
  private double startY;
  /** The box while a drag spans it, else null. */
  private BoxPainter box;

  protected AbstractTool() {
  }

  protected AbstractTool(EditorContext context) {
    super(context);
  }

  /** Acts on the box the user spanned. */
  protected abstract void selectionBoxAction(Rectangle rect, boolean shift);

  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    if (SwingUtilities.isLeftMouseButton(e)) {
      startX = toWorldX(e.getX());
      startY = toWorldY(e.getY());
      // Clears any band left from an earlier drag, so each press starts fresh.
      removeBox();
    }
  }

  public void mouseDragged(MouseEvent e) {
    super.mouseDragged(e);
    // A drag begun with another button, or with no press recorded, draws no band.
    if (lastPressEvent == null || !SwingUtilities.isLeftMouseButton(lastPressEvent)) {
      return;
    }
    if (box == null) {
      box = new BoxPainter();
      view.addDrawable(box);
    }
    double x = toWorldX(e.getX());
    double y = toWorldY(e.getY());
    // setFrameFromDiagonal orders the corners, so dragging up or left still gives a positive width
    // and height.
    box.rect.setFrameFromDiagonal(startX, startY, x, y);
    view.repaint();
  }

  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    // A click without a drag makes no box, so no action runs.
    if (box == null) {
      return;
    }
    Rectangle2D r = box.rect;
    // The band is taken off before the action runs, so the action sees the view without it.
    removeBox();
    // Example: a band from 1.4 to 3.2 in x gives x = 1 and width ceil(3.2) - 1 = 3, covering 1 to
    // 4.
    int x = (int) Math.floor(r.getMinX());
    int y = (int) Math.floor(r.getMinY());
    Rectangle rect = new Rectangle(x, y, (int) Math.ceil(r.getMaxX()) - x,
        (int) Math.ceil(r.getMaxY()) - y);
    selectionBoxAction(rect, e.isShiftDown());
  }

  public void cancel() {
    super.cancel();
    // A cancelled drag removes the band without calling selectionBoxAction.
    removeBox();
  }

  private void removeBox() {
    if (box != null) {
      view.removeDrawable(box);
      box = null;
    }
  }

  /** The rubber band as the view draws it. */
  private static final class BoxPainter implements Painter {
    final Rectangle2D.Double rect = new Rectangle2D.Double();

    public void paint(Graphics2D g) {
      g.setColor(Color.gray);
      g.draw(rect);
    }

    public Rectangle getBounds() {
      Rectangle bounds = rect.getBounds();
      // Grown by one on each side so the stroked outline still counts as inside when the view
      // tests these bounds against the visible area.
      bounds.grow(1, 1);
      return bounds;
    }
  }
}
