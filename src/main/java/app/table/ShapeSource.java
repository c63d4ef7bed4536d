/*
 * A node of a doubly linked list that holds one path segment type and its coordinates; making a
 * segment with a predecessor links the two in both directions. It copies its coordinates out as
 * doubles or floats, optionally through an AffineTransform, and can append itself to a
 * GeneralPath.
 */
package app.table;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * One segment of a path, linked to the segments before and after it. {@link ShapePathIterator}
 * and {@link TransformedPathIterator} walk such a chain.
 */
final class ShapeSource implements PathSegments {
  private final int type;
  private final double[] coords;
  ShapeSource next;
  ShapeSource prev;

  /** A segment of the given {@link PathIterator} type, linked after prev when that is not null. */
  ShapeSource(ShapeSource prev, int type, double... coords) {
    this.type = type;
    this.coords = coords;
    this.prev = prev;
    if (prev != null) {
      // Setting prev.next here is what builds the chain; a later segment made with the same prev
      // replaces that link.
      prev.next = this;
    }
  }

  public int getSegmentType() {
    return type;
  }

  public PathSegments getNext() {
    return next;
  }

  public PathSegments getPrevious() {
    return prev;
  }

  public int currentSegment(double[] out) {
    // Copies exactly as many values as were given, so out must hold at least that many, and the
    // rest of out keeps its old contents.
    System.arraycopy(coords, 0, out, 0, coords.length);
    return type;
  }

  public int currentSegment(float[] out) {
    for (int i = 0; i < coords.length; i++) {
      out[i] = (float) coords[i];
    }
    return type;
  }

  int currentSegment(double[] out, AffineTransform transform) {
    // coords.length / 2 is the point count, e.g. the four values of a quad segment are two points.
    transform.transform(coords, 0, out, 0, coords.length / 2);
    return type;
  }

  int currentSegment(float[] out, AffineTransform transform) {
    transform.transform(coords, 0, out, 0, coords.length / 2);
    return type;
  }

  public void appendTo(GeneralPath gp) {
    double[] c = coords;
    // coords must match the type: 2 values for move and line, 4 for quad and 6 for cubic.
    switch (type) {
      case PathIterator.SEG_MOVETO:
        gp.moveTo(c[0], c[1]);
        break;
      case PathIterator.SEG_LINETO:
        gp.lineTo(c[0], c[1]);
        break;
      case PathIterator.SEG_QUADTO:
        gp.quadTo(c[0], c[1], c[2], c[3]);
        break;
      case PathIterator.SEG_CUBICTO:
        gp.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
        break;
      // Any other type, SEG_CLOSE included, closes the path.
      default:
        gp.closePath();
    }
  }
}
