/*
 * Linear interpolation between start and end, steered by t, which starts at 0.
 */
package app.table;

final class Interpolator implements Interpolable
{
    private final double start;
    private final double end;
    private double t;
    
    public Interpolator(final double start, final double end) {
        this.t = 0.0;
        this.start = start;
        this.end = end;
    }
    
    @Override
    public void setT(final double t) {
        this.t = t;
    }
    
    @Override
    public double getValue() {
        // Example: start 10, end 20 and t 0.25 give 0.75 * 10 + 0.25 * 20 = 12.5. t is not
        // clamped, so t 2 extrapolates to 30.
        return (1.0 - this.t) * this.start + this.t * this.end;
    }
    
    public double getCurrent() {
        return (1.0 - this.t) * this.start + this.t * this.end;
    }
}
