/*
 * Produces snap lines for a segment between two nodes, all placed at the midpoint between the
 * lower of the two bottoms and the higher of the two tops. When one node lies fully left of the
 * other, it can add fixed lines for the gap and for its mirror images beyond each node, plus node
 * lines at the midpoint of the centers and at the mirrored centers. Lines go into the collections
 * passed to the constructor, and the gap lines go into both. The context decides which kinds are
 * produced and supplies the vertical margin.
 */
package app.table;

import app.geom.Point;
import app.graph.Node2;
import app.util.Tuples;
import java.util.Collection;

class SegmentSnapLineProvider extends SnapLineProvider {
  private final Graph graph;
  private final Collection fixedNodeSnapLines;
  private final Collection fixedSegmentSnapLines;
  private final SnapLineContext context;

  SegmentSnapLineProvider(
      final SnapLineContext context,
      final Graph graph,
      final Collection fixedNodeSnapLines,
      final Collection fixedSegmentSnapLines) {
    this.context = context;
    this.graph = graph;
    this.fixedNodeSnapLines = fixedNodeSnapLines;
    this.fixedSegmentSnapLines = fixedSegmentSnapLines;
  }

  protected void addSnapLines(final Node2 src, final Node2 tgt, final boolean snapSource, final double minY, final double maxY)
  {
    // Segments spanning less than 10 units between minY and maxY get no lines.
    if (maxY - minY < 10) {
      return;
    }

    final EdgeRealizer srcRealizer = graph.getRealizer(src);
    final double srcLeft = srcRealizer.getX();
    final double srcRight = srcLeft + srcRealizer.getWidth();
    final double srcCenter = (srcLeft + srcRight) * .5;

    final EdgeRealizer tgtRealizer = graph.getRealizer(tgt);
    final double tgtLeft = tgtRealizer.getX();
    final double tgtRight = tgtLeft + tgtRealizer.getWidth();

    // Every line spans the vertical extent of both nodes plus the margin on each side. Example:
    // nodes at y 0 to 40 and 20 to 80 with a margin of 5 give -5 to 85.
    final double extMinY = Math.min(srcRealizer.getY(), tgtRealizer.getY())
      - SnapLineContext.getMargin(context);
    final double extMaxY = Math.max(srcRealizer.getY() + srcRealizer.getHeight(),
                              tgtRealizer.getY() + tgtRealizer.getHeight())
      + SnapLineContext.getMargin(context);
    // For the same nodes the range is 20 to 40, so yPosition becomes 30. Without vertical overlap
    // the range is inverted, and yPosition still lies midway between the nodes.
    final double overlapMinY = Math.max(srcRealizer.getY(), tgtRealizer.getY());
    final double overlapMaxY = Math.min(srcRealizer.getY() + srcRealizer.getHeight(),
                              tgtRealizer.getY() + tgtRealizer.getHeight());

    // Each line is tagged with a group key made from its node and the snapSource flag.
    final Object srcGroup = Tuples.pair(src, snapSource ? Boolean.TRUE : Boolean.FALSE);
    final Object tgtGroup = Tuples.pair(tgt, snapSource ? Boolean.TRUE : Boolean.FALSE);
    // Without EdgeRealizer.ENABLED, the lower-indexed node comes first, so either edge direction
    // yields the same node order; with it set, the target always comes first.
    Object segmentGroup;
    if (src.getIndex() < tgt.getIndex()) {
      segmentGroup = Tuples.triple(src, tgt, snapSource ? Boolean.TRUE : Boolean.FALSE);
      if (EdgeRealizer.ENABLED) {
        segmentGroup = Tuples.triple(tgt, src, snapSource ? Boolean.TRUE : Boolean.FALSE);
      }
    } else {
      segmentGroup = Tuples.triple(tgt, src, snapSource ? Boolean.TRUE : Boolean.FALSE);
    }

    final double yPosition = 0.5 * (overlapMinY + overlapMaxY);

    // check for the case that tgtRealizer is right of srcRealizer
    if (srcRight < tgtLeft) {
      // extra lines for right side of source and left side of target
      if (SnapLineContext.hasFixedLines(context)) {
        // Example: with srcRight 100 and tgtLeft 140, the gap line sits at x 120 and is added to
        // both collections.
        final FixedSnapLine l = new FixedSnapLine(
            (byte)1,
            (byte)16,
            new Point((srcRight + tgtLeft) * .5, yPosition),
            extMinY,
            extMaxY,
            segmentGroup,
            1.0d,
            srcRight,
            tgtLeft);
        fixedNodeSnapLines.add(l);
        fixedSegmentSnapLines.add(l);
        // The gap width is mirrored past each node: with the same gap of 40, tgtRight 200 and
        // srcLeft 60, the end lines sit at x 240 and 20.
        fixedNodeSnapLines.add(new EndSnapLine(
            (byte)1,
            (byte)4,
            new Point(tgtRight + (tgtLeft - srcRight), yPosition),
            extMinY,
            extMaxY,
            tgtGroup,
            0.5d,
            tgtLeft,
            srcRight,
            tgtRight));
        fixedNodeSnapLines.add(new EndSnapLine(
            (byte)1,
            (byte)8,
            new Point(srcLeft - (tgtLeft - srcRight), yPosition),
            extMinY,
            extMaxY,
            srcGroup,
            0.5d,
            tgtLeft,
            srcRight,
            srcLeft));
      }

      // Without node snap lines the method stops here and skips the left-of check as well.
      if (!SnapLineContext.hasNodeSnapLines(context)) {
        return;
      }
      // add line in the center between both
      final double tgtCenter = (tgtLeft + tgtRight) * .5;
      // Centers are mirrored too: srcCenter 80 and tgtCenter 170 give lines at 260 beyond the
      // target and at -10 before the source, plus the midpoint 125 for the segment.
      fixedNodeSnapLines.add(new NodeSnapLine(
              (byte)1,
              (byte)16,
              new Point(tgtCenter + tgtCenter - srcCenter, yPosition),
              extMinY,
              extMaxY,
              tgtGroup,
              0.1d));
      fixedNodeSnapLines.add(new NodeSnapLine(
              (byte)1,
              (byte)16,
              new Point(srcCenter - (tgtCenter - srcCenter), yPosition),
              extMinY,
              extMaxY,
              srcGroup,
              0.1d));
      fixedNodeSnapLines.add(new NodeSnapLine(
            (byte)1,
              (byte)16,
              new Point((srcCenter + tgtCenter) * .5, yPosition),
              extMinY,
              extMaxY,
              segmentGroup,
              0.25d));
      // When EdgeRealizer.ENABLED is set, execution continues into the left-of check below.
      if (!EdgeRealizer.ENABLED) {
        return;
      }
    }

    // check for the case that tgtRealizer is left of srcRealizer
    if (tgtRight < srcLeft) {
      // extra lines for right side of target and left side of source
      if (SnapLineContext.hasFixedLines(context)) {
        // Mirrors the branch above with source and target swapped, so the gap runs from tgtRight
        // to srcLeft.
        final FixedSnapLine l = new FixedSnapLine(
          (byte)1,
          (byte)16,
          new Point((tgtRight + srcLeft) * .5, yPosition),
          extMinY,
          extMaxY,
          segmentGroup,
          1.0d,
          tgtRight,
          srcLeft);
        fixedNodeSnapLines.add(l);
        fixedSegmentSnapLines.add(l);
        fixedNodeSnapLines.add(new EndSnapLine(
          (byte)1,
          (byte)4,
          new Point(srcRight + (srcLeft - tgtRight), yPosition),
          extMinY,
          extMaxY,
          srcGroup,
          0.5d,
          srcLeft,
          tgtRight,
          srcRight));
        fixedNodeSnapLines.add(new EndSnapLine(
          (byte)1,
          (byte)8,
          new Point(tgtLeft - (srcLeft - tgtRight), yPosition),
          extMinY,
          extMaxY,
          tgtGroup,
          0.5d,
          srcLeft,
          tgtRight,
          tgtLeft));
      }

      // Here the node lines are skipped when disabled rather than returning early, since nothing
      // follows.
      if (SnapLineContext.hasNodeSnapLines(context)) {
        // add line in the center between both
        final double tgtCenter = (tgtLeft + tgtRight) * .5;
        fixedNodeSnapLines.add(new NodeSnapLine(
            (byte)1,
            (byte)16,
            new Point(srcCenter + srcCenter - tgtCenter, yPosition),
            extMinY,
            extMaxY,
            srcGroup,
            0.1d));
        fixedNodeSnapLines.add(new NodeSnapLine(
            (byte)1,
            (byte)16,
            new Point(tgtCenter - (srcCenter - tgtCenter), yPosition),
            extMinY,
            extMaxY,
            tgtGroup,
            0.1d));
        fixedNodeSnapLines.add(new NodeSnapLine(
            (byte)1,
            (byte)16,
            new Point((srcCenter + tgtCenter) * .5, yPosition),
            extMinY,
            extMaxY,
            segmentGroup,
            0.25d));
      }
    }
  }
}
