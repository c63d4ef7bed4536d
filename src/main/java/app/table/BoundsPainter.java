/*
 * Wraps one rectangle as a BoundedPaintable by handing both painting and the bounds lookup to the
 * owning FixedSnapLine, passing it the stored rectangle each time.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class BoundsPainter implements BoundedPaintable {
    private final Rectangle2D rect;
    private final FixedSnapLine owner;

    BoundsPainter(FixedSnapLine owner, Rectangle2D rect) {
        this.owner = owner;
        this.rect = rect;
    }

    public void paint(Graphics2D g) {
        owner.paintSnapLine(g, rect);
    }

    public Rectangle getBounds() {
        return owner.boundsOf(rect);
    }
}
