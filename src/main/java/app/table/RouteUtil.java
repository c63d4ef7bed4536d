/*
 * Static helpers that write an edge's path into a caller's GeneralPath and return one of the
 * STRAIGHT, CURVED or BENT codes. The curved and bent forms first gather the start, the bends and
 * the end into a point array. They then visit each bend with its two neighbours, using segment
 * middles and the ratio to place the curve points. With no bends both loops are skipped and the
 * result is a plain line from start to end.
 */
package app.table;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Builds edge paths into a {@link GeneralPath}: straight from port to port, or through the bends
 * of the realizer, curved or bent. Each returns the kind of path it built.
 */
public final class RouteUtil {
  public static final byte STRAIGHT = 0;
  public static final byte CURVED = 1;
  public static final byte BENT = 2;

  private RouteUtil() {
  }

  /**
   * Ignores the realizer's bends and draws one line between the ports.
   */
  public static byte routeStraight(Diagram d, GeneralPath path, Point2D startPort,
      Point2D endPort) {
    path.moveTo(startPort.getX(), startPort.getY());
    path.lineTo(endPort.getX(), endPort.getY());
    return STRAIGHT;
  }

  /**
   * A smooth curve: from the start to the middle of the first segment, then a cubic curve from
   * middle to middle around each bend, and on to the end. The control points lie ratio of the way
   * from each middle towards the bend, e.g. 0.75 from a middle at 0 to a bend at 100 gives 75.
   */
  public static byte routeCurved(Diagram d, GeneralPath path, Point2D startPort, Point2D endPort,
      double ratio) {
    double[][] p = points(d, startPort, endPort);
    path.moveTo(p[0][0], p[0][1]);
    // Each pass handles bend p[i], joining the middle of the segment before it to the middle of
    // the segment after it.
    for (int i = 1; i < p.length - 1; i++) {
      double[] a = middle(p[i - 1], p[i]);
      double[] b = middle(p[i], p[i + 1]);
      // The first bend also needs the straight piece from the start to the first middle; every
      // later curve begins where the previous one ended.
      if (i == 1) {
        path.lineTo(a[0], a[1]);
      }
      // With ratio 0 the control points sit on the middles and the curve is a straight line; with
      // ratio 1 both sit on the bend.
      path.curveTo(towards(a, p[i], ratio)[0], towards(a, p[i], ratio)[1],
          towards(b, p[i], ratio)[0], towards(b, p[i], ratio)[1], b[0], b[1]);
    }
    // Finishes with a line from the last middle, or from the start when there are no bends, to the
    // end port.
    path.lineTo(p[p.length - 1][0], p[p.length - 1][1]);
    return CURVED;
  }

  /**
   * Straight segments with rounded corners: each segment runs on until ratio of the way from its
   * middle to the bend, and a quadratic curve around the bend joins it to the next.
   */
  public static byte routeBent(Diagram d, GeneralPath path, Point2D startPort, Point2D endPort,
      double ratio) {
    double[][] p = points(d, startPort, endPort);
    path.moveTo(p[0][0], p[0][1]);
    for (int i = 1; i < p.length - 1; i++) {
      // For one bend at (100,0) between (0,0) and (100,100) with ratio 0.5, a is (75,0) and b is
      // (100,25).
      double[] a = towards(middle(p[i - 1], p[i]), p[i], ratio);
      double[] b = towards(middle(p[i], p[i + 1]), p[i], ratio);
      path.lineTo(a[0], a[1]);
      // The bend serves as the control point, so the corner is rounded off between a and b and
      // does not reach the bend.
      path.quadTo(p[i][0], p[i][1], b[0], b[1]);
    }
    path.lineTo(p[p.length - 1][0], p[p.length - 1][1]);
    return BENT;
  }

  /** The start, the bends of the realizer and the end. */
  private static double[][] points(Diagram d, Point2D startPort, Point2D endPort) {
    // n bends give n + 2 points: the start at 0, the bends at 1 to n and the end at n + 1.
    int n = d.bendCount();
    double[][] p = new double[n + 2][];
    p[0] = new double[] {startPort.getX(), startPort.getY()};
    for (int i = 0; i < n; i++) {
      p[i + 1] = new double[] {d.getBend(i).getX(), d.getBend(i).getY()};
    }
    p[n + 1] = new double[] {endPort.getX(), endPort.getY()};
    return p;
  }

  private static double[] middle(double[] a, double[] b) {
    return new double[] {(a[0] + b[0]) * 0.5, (a[1] + b[1]) * 0.5};
  }

  /**
   * Linear interpolation: ratio 0 gives from and ratio 1 gives to.
   */
  private static double[] towards(double[] from, double[] to, double ratio) {
    return new double[] {from[0] + (to[0] - from[0]) * ratio, from[1] + (to[1] - from[1]) * ratio};
  }
}
