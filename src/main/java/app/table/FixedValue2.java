/*
 * A DoubleValue whose getValue returns the constructor argument while setValue ignores its input,
 * so the shared ZERO and ONE instances never change.
 */
package app.table;

final class FixedValue2 implements app.layout.DoubleValue
{
    public static final FixedValue2 ZERO;
    public static final FixedValue2 ONE;
    private final double value;
    
    public FixedValue2(final double value) {
        this.value = value;
    }
    
    @Override
    public void setValue(final double newValue) {
    }
    
    @Override
    public double getValue() {
        return this.value;
    }
    
    static {
        ZERO = new FixedValue2(0.0);
        ONE = new FixedValue2(1.0);
    }
}
