/*
 * A snap line that marks where a node edge would sit at the same distance from a neighbour as an
 * existing gap between two nodes, extending SegmentSnapLine with one more coordinate.
 * SnapLineBuilder creates it with the gap bounds and the neighbour's far edge. getBoundsFor and
 * drawGuides derive the same span and node side from the dragged node's bounds. drawGuides fills
 * the area that getBoundsFor returns with four parallel guide lines (gap start, gap end,
 * secondary, node side) and two distance markers. Orientation 0 lays these out as horizontal lines
 * running along x; other orientations lay them out as vertical lines running along y.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import app.geom.Point;

class EndSnapLine extends SegmentSnapLine
{
    /**
     * The neighbour's far edge; drawGuides measures from it to the dragged node's side so that
     * this distance can be compared with the gap.
     */
    private final double secondary;
    
    public EndSnapLine(final byte orientation, final byte type, final Point point, final double from, final double to, final Object key, final double weight, final double gapStart, final double gapEnd, final double secondary) {
        super(orientation, type, point, from, to, key, weight, gapStart, gapEnd);
        this.secondary = secondary;
    }
    
    @Override
    public SnapDrawable createHandle(final Rectangle2D origPointBounds) {
        return new EndSnapDrawable(this, origPointBounds);
    }
    
    @Override
    public Rectangle getBoundsFor(final Rectangle2D origPointBounds) {
        Rectangle2D.Double area;
        if (this.getOrientation() == 0) {
            final double startX = Math.min(origPointBounds.getX(), this.getFrom()) - 8.0;
            final double endX = Math.max(origPointBounds.getX(), this.getPoint().x);
            // Snap type 1 measures from the node's top edge; any other type measures from its
            // bottom edge.
            final double nodeY = (this.getSnapType() == 1) ? origPointBounds.getY() : (origPointBounds.getY() + origPointBounds.getHeight());
            // The rectangle starts with zero height and the next line stretches it over all four
            // guide coordinates. Example: node bounds (50, 100, 30, 20), from 40, point x 200,
            // type 1, gapStart 60, gapEnd 80 and secondary 40 give x from 32 to 200 and y from 40
            // to 100, so area is (32, 40, 168, 60).
            area = new Rectangle2D.Double(Math.min(startX, endX), Math.min(Math.min(this.secondary, nodeY), Math.min(this.gapStart, this.gapEnd)), Math.abs(endX - startX), 0.0);
            area.height = Math.max(Math.max(this.secondary, nodeY), Math.max(this.gapStart, this.gapEnd)) - area.y;
        }
        else {
            // Snap type 4 uses the node's left edge and any other type its right edge; this branch
            // mirrors the horizontal one with x and y swapped.
            final double nodeX = (this.getSnapType() == 4) ? origPointBounds.getX() : (origPointBounds.getX() + origPointBounds.getWidth());
            final double startY = Math.min(origPointBounds.getY(), this.getFrom()) - 8.0;
            final double endY = Math.max(origPointBounds.getY(), this.getPoint().y);
            area = new Rectangle2D.Double(Math.min(Math.min(this.secondary, nodeX), Math.min(this.gapStart, this.gapEnd)), Math.min(startY, endY), 0.0, Math.abs(endY - startY));
            area.width = Math.max(Math.max(this.secondary, nodeX), Math.max(this.gapStart, this.gapEnd)) - area.x;
        }
        final Rectangle bounds = area.getBounds();
        // Adds 20 on every side, so the example area becomes (12, 20, 208, 100). The 8 unit
        // lead-in before the span start is where drawGuides places its distance markers.
        bounds.grow(20, 20);
        return bounds;
    }
    
    @Override
    public void drawGuides(final Graphics2D g2d, final Rectangle2D origPointBounds) {
        final boolean q = CacheFlags.alternateFlow;
        double start;
        double end;
        double nodeSide;
        if (this.getOrientation() == 0) {
            start = Math.min(origPointBounds.getX(), this.getFrom()) - 8.0;
            end = Math.max(origPointBounds.getX(), this.getPoint().x);
            nodeSide = ((this.getSnapType() != 1) ? (origPointBounds.getY() + origPointBounds.getHeight()) : origPointBounds.getY());
            if (q) {
                nodeSide = ((this.getSnapType() == 4) ? origPointBounds.getX() : (origPointBounds.getX() + origPointBounds.getWidth()));
                start = Math.min(origPointBounds.getY(), this.getFrom()) - 8.0;
                end = Math.max(origPointBounds.getY(), this.getPoint().y);
            }
        }
        else {
            nodeSide = ((this.getSnapType() == 4) ? origPointBounds.getX() : (origPointBounds.getX() + origPointBounds.getWidth()));
            start = Math.min(origPointBounds.getY(), this.getFrom()) - 8.0;
            end = Math.max(origPointBounds.getY(), this.getPoint().y);
        }
        if (this.getOrientation() == 0) {
            g2d.draw(new Line2D.Double(start, this.gapStart, end, this.gapStart));
            g2d.draw(new Line2D.Double(start, this.gapEnd, end, this.gapEnd));
            g2d.draw(new Line2D.Double(start, this.secondary, end, this.secondary));
            g2d.draw(new Line2D.Double(start, nodeSide, end, nodeSide));
            // The first marker spans the gap and the second spans secondary to the node side, so
            // the user can compare the two distances side by side at the start of the span.
            Tool.drawDistance(g2d, start, this.gapStart, start, this.gapEnd);
            Tool.drawDistance(g2d, start, this.secondary, start, nodeSide);
            if (!q) {
                return;
            }
        }
        g2d.draw(new Line2D.Double(this.gapStart, start, this.gapStart, end));
        g2d.draw(new Line2D.Double(this.gapEnd, start, this.gapEnd, end));
        g2d.draw(new Line2D.Double(this.secondary, start, this.secondary, end));
        g2d.draw(new Line2D.Double(nodeSide, start, nodeSide, end));
        Tool.drawDistance(g2d, this.gapStart, start, this.gapEnd, start);
        Tool.drawDistance(g2d, this.secondary, start, nodeSide, start);
    }
}
