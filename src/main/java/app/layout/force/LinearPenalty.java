/*
 * Penalty that stays 0 up to and including 0.75, then rises linearly to 1 at value 1. It is
 * continuous at 0.75, and 0.9 gives 4 × 0.9 - 3 = 0.6.
 */
package app.layout.force;

import app.table.KeyTable;

class LinearPenalty
implements ScalingFunction {
    private static final long KEY = KeyTable.of(-1556137397741574701L, -2330978780198176436L, null).advance(238322582060169L);

    @Override
    public double scale(double value) {
        if (this.isClamped(value)) {
            return 0.0;
        }
        return 4.0 * value - 3.0;
    }

    @Override
    public boolean isClamped(double value) {
        return value <= 0.75;
    }

    @Override
    public String getName() {
        long key = KEY ^ 0x659e3c8c9655L;
        return "Linear 0.75";
    }
}
