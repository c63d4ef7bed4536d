/*
 * A guide snap line of type 16 with no key and weight 0.5. It paints itself as a line through its
 * point, reaching 10 units past both ends of its range, plus a handle at the point.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import app.geom.Point;

class GuideLine extends NodeSnapLine
{
    private static final double EXTENSION = 10.0;
    
    GuideLine(final byte orientation, final Point point, final double from, final double to) {
        super(orientation, (byte)16, point, from, to, null, 0.5);
    }
    
    @Override
    public void paint(final Graphics2D g2d) {
        final Point p = this.getPoint();
        final double px = p.x;
        final double py = p.y;
        final double a1 = this.getFrom();
        final double a2 = this.getTo();
        Line2D.Double l;
        // Orientation 1 draws a vertical line at the point's x from from - 10 to to + 10. Other
        // orientations, and orientation 1 when CacheFlags.alternateFlow is set, draw a horizontal
        // line at the point's y.
        if (this.getOrientation() == 1) {
            l = new Line2D.Double(px, a1 - EXTENSION, px, a2 + EXTENSION);
            if (!CacheFlags.alternateFlow) {
                g2d.draw(l);
                this.paintHandle(g2d, px, py);
                return;
            }
        }
        l = new Line2D.Double(a1 - EXTENSION, py, a2 + EXTENSION, py);
        g2d.draw(l);
        this.paintHandle(g2d, px, py);
    }
}
