/*
 * Gives a GeneralNodeRealizer its minimum and maximum points, taken from the owner's info.source
 * on each call.
 */
package app.table;

import app.geom.PointD;

final class RangeSource implements RangeProvider
{

    final GeneralNodeRealizer owner;

    public RangeSource(final GeneralNodeRealizer owner) {
        this.owner = owner;
    }

    @Override
    public PointD getMinPoint() {
        final PointSource source = this.owner.info.source;
        return (source != null) ? source.minPoint(this.owner) : new PointD(0.0, 0.0);
    }

    @Override
    public PointD getMaxPoint() {
        final PointSource source = this.owner.info.source;
        // Without a source, the range runs from (0, 0) to Double.MAX_VALUE on both axes, which
        // leaves it effectively unbounded above.
        return (source != null) ? source.maxPoint(this.owner) : new PointD(Double.MAX_VALUE, Double.MAX_VALUE);
    }
}
