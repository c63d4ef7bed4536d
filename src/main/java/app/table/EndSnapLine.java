package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import app.geom.Point;

/**
 * Gap snap line with an extra coordinate, secondary. It draws two distance markers: gapStart to
 * gapEnd, and secondary to the moving node's edge.
 */
class EndSnapLine extends SegmentSnapLine
{
    private final double secondary;
    
    public EndSnapLine(final byte from, final byte to, final Point point, final double bmin, final double bmax, final Object correspondues, final double alpha, final double actr, final double ctr, final double secondary) {
        super(from, to, point, bmin, bmax, correspondues, alpha, actr, ctr);
        this.secondary = secondary;
    }
    
    @Override
    public SnapDrawable createHandle(final Rectangle2D origPointBounds) {
        return new EndSnapDrawable(this, origPointBounds);
    }
    
    /**
     * The bounds run from 8 units before the smaller of the node position and from, to the larger
     * of the node position and the point. Across, they cover secondary, the node edge and both gap
     * ends, and then grow by 20 on every side.
     */
    @Override
    public Rectangle getBoundsFor(final Rectangle2D origPointBounds) {
        Rectangle2D.Double pr;
        if (this.getOrientation() == 0) {
            final double pfx = Math.min(origPointBounds.getX(), this.getFrom()) - 8.0;
            final double pmx = Math.max(origPointBounds.getX(), this.getPoint().x);
            // Snap type 1 measures from the node's top edge, any other type from its bottom edge.
            final double ny = (this.getSnapType() == 1) ? origPointBounds.getY() : (origPointBounds.getY() + origPointBounds.getHeight());
            pr = new Rectangle2D.Double(Math.min(pfx, pmx), Math.min(Math.min(this.secondary, ny), Math.min(this.gapStart, this.gapEnd)), Math.abs(pmx - pfx), 0.0);
            pr.height = Math.max(Math.max(this.secondary, ny), Math.max(this.gapStart, this.gapEnd)) - pr.y;
        }
        else {
            // Snap type 4 measures from the node's left edge, any other type from its right edge.
            final double nx = (this.getSnapType() == 4) ? origPointBounds.getX() : (origPointBounds.getX() + origPointBounds.getWidth());
            final double pfy = Math.min(origPointBounds.getY(), this.getFrom()) - 8.0;
            final double pmy = Math.max(origPointBounds.getY(), this.getPoint().y);
            pr = new Rectangle2D.Double(Math.min(Math.min(this.secondary, nx), Math.min(this.gapStart, this.gapEnd)), Math.min(pfy, pmy), 0.0, Math.abs(pmy - pfy));
            pr.width = Math.max(Math.max(this.secondary, nx), Math.max(this.gapStart, this.gapEnd)) - pr.x;
        }
        final Rectangle pb = pr.getBounds();
        pb.grow(20, 20);
        return pb;
    }
    
    /**
     * Draws four guides (both gap ends, secondary and the node edge) and two distance markers.
     * Orientation 0 uses horizontal lines, any other orientation vertical ones.
     */
    @Override
    public void drawGuides(final Graphics2D g2d, final Rectangle2D origPointBounds) {
        final boolean q = CacheFlags.alternateFlow;
        double pfx;
        double pmax;
        double ny;
        if (this.getOrientation() == 0) {
            pfx = Math.min(origPointBounds.getX(), this.getFrom()) - 8.0;
            pmax = Math.max(origPointBounds.getX(), this.getPoint().x);
            ny = ((this.getSnapType() != 1) ? (origPointBounds.getY() + origPointBounds.getHeight()) : origPointBounds.getY());
            if (q) {
                ny = ((this.getSnapType() == 4) ? origPointBounds.getX() : (origPointBounds.getX() + origPointBounds.getWidth()));
                pfx = Math.min(origPointBounds.getY(), this.getFrom()) - 8.0;
                pmax = Math.max(origPointBounds.getY(), this.getPoint().y);
            }
        }
        else {
            ny = ((this.getSnapType() == 4) ? origPointBounds.getX() : (origPointBounds.getX() + origPointBounds.getWidth()));
            pfx = Math.min(origPointBounds.getY(), this.getFrom()) - 8.0;
            pmax = Math.max(origPointBounds.getY(), this.getPoint().y);
        }
        if (this.getOrientation() == 0) {
            g2d.draw(new Line2D.Double(pfx, this.gapStart, pmax, this.gapStart));
            g2d.draw(new Line2D.Double(pfx, this.gapEnd, pmax, this.gapEnd));
            g2d.draw(new Line2D.Double(pfx, this.secondary, pmax, this.secondary));
            g2d.draw(new Line2D.Double(pfx, ny, pmax, ny));
            Tool.drawDistance(g2d, pfx, this.gapStart, pfx, this.gapEnd);
            Tool.drawDistance(g2d, pfx, this.secondary, pfx, ny);
            if (!q) {
                return;
            }
        }
        g2d.draw(new Line2D.Double(this.gapStart, pfx, this.gapStart, pmax));
        g2d.draw(new Line2D.Double(this.gapEnd, pfx, this.gapEnd, pmax));
        g2d.draw(new Line2D.Double(this.secondary, pfx, this.secondary, pmax));
        g2d.draw(new Line2D.Double(ny, pfx, ny, pmax));
        Tool.drawDistance(g2d, this.gapStart, pfx, this.gapEnd, pfx);
        Tool.drawDistance(g2d, this.secondary, pfx, ny, pfx);
    }
}
