/*
 * Penalty equal to (1 - value)² below 1 and 0 from 1 upward. It falls from 1 at value 0 to 0.25 at
 * 0.5, and keeps growing for negatives, e.g. 4 at -1.
 */
package app.layout.force;

import app.table.KeyTable;

class QuadraticPenalty
implements ScalingFunction {
    private static final long KEY = KeyTable.of(-3154446740612870301L, 4123899794846233583L, null).advance(110707266834843L);

    @Override
    public double scale(double value) {
        if (this.isClamped(value)) {
            return 0.0;
        }
        return (1.0 - value) * (1.0 - value);
    }

    @Override
    public boolean isClamped(double value) {
        return value >= 1.0;
    }

    public String getName() {
        long key = KEY ^ 0x2e51c41a0962L;
        return "Quad Neg";
    }
}
