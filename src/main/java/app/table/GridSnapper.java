/*
 * Computes how far a point, taken relative to an origin, lies from the nearest grid line in x and
 * y. snapX and snapY shift the input by the origin, or pin it to the origin on a fixed axis.
 * snapRange rounds each result to a multiple of the grid spacing and returns the signed offsets.
 * maxSnapDistance and minSnapDistance reduce those offsets to one number.
 */
package app.table;

import app.geom.Delta;
import app.geom.Point;

class GridSnapper
{
    /**
     * On a fixed axis, snapX or snapY ignores the input coordinate and uses the origin's value.
     */
    private boolean fixedY;
    private boolean fixedX;
    private Point origin;
    private double offsetX;
    private double offsetY;
    
    public GridSnapper(final Point origin, final boolean fixedX, final boolean fixedY, final double offsetX, final double offsetY) {
        this.origin = origin;
        this.fixedX = fixedX;
        this.fixedY = fixedY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    
    public GridSnapper(final Point origin, final double offsetX, final double offsetY) {
        this(origin, false, false, offsetX, offsetY);
    }
    
    public boolean isFixedY() {
        return this.fixedY;
    }
    
    public boolean isFixedX() {
        return this.fixedX;
    }
    
    public double getOffsetX() {
        return this.offsetX;
    }
    
    public double getOffsetY() {
        return this.offsetY;
    }
    
    public Point snapPoint(final double x, final double y) {
        return new Point(this.snapX(x), this.snapY(y));
    }
    
    public Delta snapRange(final double x, final double y, final double dm) {
        // Example: origin x 5, x 8 and dm 10 give snapX 13, so dx is 10 - 13 = -3. A dm of 0 makes
        // the quotient infinite and dx NaN.
        double dx = snapRound(this.snapX(x), dm);
        // On a fixed axis, any non-zero offset becomes Double.MAX_VALUE, marking that axis as out
        // of reach; an offset of exactly 0 is kept.
        if (this.isFixedX() && Math.abs(dx) > 0.0) {
            dx = Double.MAX_VALUE;
        }
        double dy = snapRound(this.snapY(y), dm);
        if (this.isFixedY() && Math.abs(dy) > 0.0) {
            dy = Double.MAX_VALUE;
        }
        return new Delta(dx, dy);
    }
    
    public double maxSnapDistance(final double x, final double y, final double dm) {
        final Delta d = this.snapRange(x, y, dm);
        // With one axis marked Double.MAX_VALUE this returns Double.MAX_VALUE, while
        // minSnapDistance returns the other axis's offset.
        return Math.max(Math.abs(d.second()), Math.abs(d.first()));
    }
    
    public double minSnapDistance(final double x, final double y, final double dm) {
        final Delta d = this.snapRange(x, y, dm);
        return Math.min(Math.abs(d.second()), Math.abs(d.first()));
    }
    
    public final double snapX(final double x) {
        return this.isFixedX() ? this.origin.x : (this.origin.x + x);
    }
    
    public final double snapY(final double y) {
        return this.isFixedY() ? this.origin.y : (this.origin.y + y);
    }
    
    // distance from value to the nearest multiple of delta
    private static double snapRound(final double value, final double delta) {
        // The result is signed and positive when the nearest multiple lies above value; halves
        // round up, so 15 with delta 10 gives 5.
        return Math.floor(value / delta + 0.5) * delta - value;
    }
}
