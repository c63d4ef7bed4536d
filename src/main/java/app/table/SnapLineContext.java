/*
 * Checks every pair of the given nodes for overlap on each axis and hands each unblocked pair to a
 * y-line builder or an x-line provider. Both are built for each call around this context and the
 * two output collections. The settings are plain fields with defaults, read through package-level
 * static readers.
 */
package app.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.graph.Node2;

/**
 * Finds the snap lines that fixed nodes give a dragged node: for two neighbouring nodes, lines
 * that repeat the gap between them (distance snapping) and lines that mirror their centres
 * (centre snapping). The lines reach past the nodes by the line extension. y lines come from
 * {@link SnapLineBuilder}, x lines from {@link SegmentSnapLineProvider}; each setting has a second
 * name there.
 */
public class SnapLineContext {
  private double lineExtension = 20;
  private boolean distanceSnapping = true;
  private boolean centerSnapping = true;

  public void setLineExtension(double lineExtension) {
    this.lineExtension = lineExtension;
  }

  public void setDistanceSnapping(boolean distanceSnapping) {
    this.distanceSnapping = distanceSnapping;
  }

  public void setCenterSnapping(boolean centerSnapping) {
    this.centerSnapping = centerSnapping;
  }

  static double getLineExtension(SnapLineContext context) {
    return context.lineExtension;
  }

  static double getMargin(SnapLineContext context) {
    return getLineExtension(context);
  }

  static boolean isDistanceSnapping(SnapLineContext context) {
    return context.distanceSnapping;
  }

  static boolean hasFixedLines(SnapLineContext context) {
    return isDistanceSnapping(context);
  }

  static boolean isCenterSnapping(SnapLineContext context) {
    return context.centerSnapping;
  }

  static boolean hasNodeSnapLines(SnapLineContext context) {
    return isCenterSnapping(context);
  }

  /**
   * Adds the lines of every two of the nodes that overlap across an axis with no third node
   * between them there. The gap lines also go into segmentSnapLines.
   */
  public void collectSnapLines(Graph graph, Collection nodes, Collection nodeSnapLines,
      Collection segmentSnapLines) {
    // Both providers are made afresh on each call and share the same output collections, so lines
    // for both axes land together.
    SnapLineProvider yLines = new SnapLineBuilder(this, graph, nodeSnapLines, segmentSnapLines);
    SnapLineProvider xLines =
        new SegmentSnapLineProvider(this, graph, nodeSnapLines, segmentSnapLines);
    // Copied into a list for index access. The j > i loop visits each unordered pair once, and
    // every element must be a Node2 or the cast throws ClassCastException.
    List list = new ArrayList(nodes);
    for (int i = 0; i < list.size(); i++) {
      for (int j = i + 1; j < list.size(); j++) {
        Node2 v = (Node2) list.get(i);
        Node2 w = (Node2) list.get(j);
        // An x overlap goes to the y-line builder with horizontal true and a y overlap to the
        // x-line provider with false, so a pair whose boxes meet in both axes feeds both.
        double[] x = overlap(graph, v, w, list, true);
        if (x != null) {
          yLines.addPairSnaps(v, w, true, x[0], x[1]);
        }
        double[] y = overlap(graph, v, w, list, false);
        if (y != null) {
          xLines.addPairSnaps(v, w, false, y[0], y[1]);
        }
      }
    }
  }

  /**
   * Where the boxes of v and w overlap in x (or in y), or null when they do not, or when a third
   * box lies between them across that axis and meets the overlap.
   */
  private static double[] overlap(Graph graph, Node2 v, Node2 w, List nodes, boolean inX) {
    double[] a = range(graph, v, inX);
    double[] b = range(graph, w, inX);
    double min = Math.max(a[0], b[0]);
    double max = Math.min(a[1], b[1]);
    // Touching ranges give no overlap: x ranges 0..100 and 100..200 give min 100 and max 100, and
    // null comes back.
    if (min >= max) {
      return null;
    }
    double[] ac = range(graph, v, !inX);
    double[] bc = range(graph, w, !inX);
    // This is the free band on the other axis: v in y 0..20 and w in y 60..80 give gapStart 20 and
    // gapEnd 60. A third box blocks the pair only if it meets both the overlap and this band.
    double gapStart = Math.min(ac[1], bc[1]);
    double gapEnd = Math.max(ac[0], bc[0]);
    for (int i = 0; i < nodes.size(); i++) {
      Node2 u = (Node2) nodes.get(i);
      if (u == v || u == w) {
        continue;
      }
      double[] c = range(graph, u, inX);
      double[] cc = range(graph, u, !inX);
      if (c[0] < max && c[1] > min && cc[0] < gapEnd && cc[1] > gapStart) {
        return null;
      }
    }
    return new double[] {min, max};
  }

  private static double[] range(Graph graph, Node2 node, boolean inX) {
    // Ranges come from the realizer's position and size, so a zero-size box gives an empty range
    // that never overlaps.
    CacheFlags r = graph.getRealizer(node);
    return inX ? new double[] {r.getX(), r.getX() + r.getWidth()}
        : new double[] {r.getY(), r.getY() + r.getHeight()};
  }
}
