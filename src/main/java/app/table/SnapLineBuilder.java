/*
 * Adds snap lines for two nodes that lie one above the other, so a dragged node can be placed at
 * the same spacing or centre distance as the pair. addPairSnaps reads both nodes' realizer bounds
 * from the graph and appends horizontal lines (orientation 0) to the shared fixedNodeSnapLines
 * collection. Gap midlines also go to fixedSegmentSnapLines. SnapLineContext decides whether
 * distance and centre snapping apply and how far the lines reach past the nodes.
 */
package app.table;

import app.geom.Point;
import app.graph.Node2;
import java.util.Collection;

class SnapLineBuilder extends SnapLineProvider
{
    private final Graph graph;
    private final Collection fixedNodeSnapLines;
    private final Collection fixedSegmentSnapLines;
    private final SnapLineContext context;
    
    SnapLineBuilder(final SnapLineContext context, final Graph graph, final Collection fixedNodeSnapLines, final Collection fixedSegmentSnapLines) {
        this.context = context;
        this.graph = graph;
        this.fixedNodeSnapLines = fixedNodeSnapLines;
        this.fixedSegmentSnapLines = fixedSegmentSnapLines;
    }
    
    @Override
    protected void addPairSnaps(final Node2 v, final Node2 w, final boolean horizontal, final double bmin, final double bmax) {
        final boolean alternateFlow = CacheFlags.alternateFlow;
        // A pair whose given range is under 10 units gets no snap lines.
        if (bmax - bmin < 10.0) {
            return;
        }
        final CacheFlags rv = this.graph.getRealizer(v);
        final double bminv = rv.getY();
        final double bmaxv = bminv + rv.getHeight();
        final double bctrv = (bminv + bmaxv) * 0.5;
        final CacheFlags rw = this.graph.getRealizer(w);
        final double bminw = rw.getY();
        final double bmaxw = bminw + rw.getHeight();
        // Every line spans both nodes' x extents plus the context's line extension on each side.
        final double amin = Math.min(rv.getX(), rw.getX());
        final double amax = Math.max(rv.getX() + rv.getWidth(), rw.getX() + rw.getWidth());
        final double min = amin - SnapLineContext.getLineExtension(this.context);
        final double max = amax + SnapLineContext.getLineExtension(this.context);
        // ctr, the x of each line's point, is the middle of the nodes' shared x interval; without
        // horizontal overlap it falls midway between their facing sides.
        final double overlapMin = Math.max(rv.getX(), rw.getX());
        final double overlapMax = Math.min(rv.getX() + rv.getWidth(), rw.getX() + rw.getWidth());
        final Object vKey = app.layout.SnapKeys.nodeKey(v, horizontal ? Boolean.TRUE : Boolean.FALSE);
        final Object wKey = app.layout.SnapKeys.nodeKey(w, horizontal ? Boolean.TRUE : Boolean.FALSE);
        Object vwKey;
        // The pair key always lists the lower-index node first, so calling with v and w swapped
        // yields the same key arguments.
        if (v.index() < w.index()) {
            vwKey = app.layout.SnapKeys.pairKey(v, w, horizontal ? Boolean.TRUE : Boolean.FALSE);
            if (alternateFlow) {
                vwKey = app.layout.SnapKeys.pairKey(w, v, horizontal ? Boolean.TRUE : Boolean.FALSE);
            }
        }
        else {
            vwKey = app.layout.SnapKeys.pairKey(w, v, horizontal ? Boolean.TRUE : Boolean.FALSE);
        }
        final double ctr = (overlapMin + overlapMax) * 0.5;
        pairs: {
            // Here v lies entirely above w. Example: v spans y 0 to 40 and w spans 60 to 100, a
            // gap of 20. The gap midline is at 50, one end line at 120 (the gap repeated below w,
            // type 1) and one at -20 (the gap repeated above v, type 2).
            if (bmaxv < bminw) {
                if (SnapLineContext.isDistanceSnapping(this.context)) {
                    final SegmentSnapLine snapLine = new SegmentSnapLine((byte)0, (byte)16, new Point(ctr, (bmaxv + bminw) * 0.5), min, max, vwKey, 1.0, bmaxv, bminw);
                    this.fixedNodeSnapLines.add(snapLine);
                    this.fixedSegmentSnapLines.add(snapLine);
                    this.fixedNodeSnapLines.add(new EndSnapLine((byte)0, (byte)1, new Point(ctr, bmaxw + (bminw - bmaxv)), min, max, wKey, 0.5, bminw, bmaxv, bmaxw));
                    this.fixedNodeSnapLines.add(new EndSnapLine((byte)0, (byte)2, new Point(ctr, bminv - (bminw - bmaxv)), min, max, vKey, 0.5, bminw, bmaxv, bminv));
                }
                if (!SnapLineContext.isCenterSnapping(this.context)) {
                    break pairs;
                }
                final double bctrw = (bminw + bmaxw) * 0.5;
                // Centre lines for the example: centres 20 and 80 give 140 (the same distance past
                // w), -40 (the same distance before v) and 50 (midway), with weights 0.1, 0.1 and
                // 0.25.
                this.fixedNodeSnapLines.add(new NodeSnapLine((byte)0, (byte)16, new Point(ctr, 2.0 * bctrw - bctrv), min, max, wKey, 0.1));
                this.fixedNodeSnapLines.add(new NodeSnapLine((byte)0, (byte)16, new Point(ctr, bctrv - (bctrw - bctrv)), min, max, vKey, 0.1));
                this.fixedNodeSnapLines.add(new NodeSnapLine((byte)0, (byte)16, new Point(ctr, (bctrv + bctrw) * 0.5), min, max, vwKey, 0.25));
                if (!alternateFlow) {
                    break pairs;
                }
            }
            // Mirror case where w lies entirely above v; when the two y ranges overlap, neither
            // branch adds any line.
            if (bmaxw < bminv) {
                if (SnapLineContext.isDistanceSnapping(this.context)) {
                    final SegmentSnapLine snapLine = new SegmentSnapLine((byte)0, (byte)16, new Point(ctr, (bmaxw + bminv) * 0.5), min, max, vwKey, 1.0, bmaxw, bminv);
                    this.fixedNodeSnapLines.add(snapLine);
                    this.fixedSegmentSnapLines.add(snapLine);
                    this.fixedNodeSnapLines.add(new EndSnapLine((byte)0, (byte)1, new Point(ctr, bmaxv + (bminv - bmaxw)), min, max, vKey, 0.5, bminv, bmaxw, bmaxv));
                    this.fixedNodeSnapLines.add(new EndSnapLine((byte)0, (byte)2, new Point(ctr, bminw - (bminv - bmaxw)), min, max, wKey, 0.5, bminv, bmaxw, bminw));
                }
                if (SnapLineContext.isCenterSnapping(this.context)) {
                    final double bctrw = (bminw + bmaxw) * 0.5;
                    this.fixedNodeSnapLines.add(new NodeSnapLine((byte)0, (byte)16, new Point(ctr, 2.0 * bctrv - bctrw), min, max, vKey, 0.1));
                    this.fixedNodeSnapLines.add(new NodeSnapLine((byte)0, (byte)16, new Point(ctr, bctrw - (bctrv - bctrw)), min, max, wKey, 0.1));
                    this.fixedNodeSnapLines.add(new NodeSnapLine((byte)0, (byte)16, new Point(ctr, (bctrv + bctrw) * 0.5), min, max, vwKey, 0.25));
                }
            }
        }
    }
}
