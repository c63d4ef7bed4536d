/*
 * Computes the box of an edge label from its path. It picks a stretch of the path, either one
 * segment or the whole polyline. It walks ratio times that stretch's length to a spot and shifts
 * the spot along the path's left normal. Then it rotates the label's four corners about that
 * anchor point and returns the axis-aligned box around them.
 */
package app.table;

import java.util.List;

import app.geom.Point;
import app.geom.Rect;

/**
 * Places an edge label on the path at a {@link SliderParameter}, moved by the distance to the left
 * of the path and turned with the segment it sits on plus the angle. The point of the label at the
 * anchor ratios lies on that spot; the box is that of the turned label. The density is kept for the
 * formats only.
 */
public class AutoRotationModel implements LabelModel {
  private double anchorRatioX = 0.5;
  private double anchorRatioY = 0.5;
  private double angle;
  private double density = 1;
  private double distance;

  public double getAnchorRatioX() {
    return anchorRatioX;
  }

  public void setAnchorRatioX(double anchorRatioX) {
    this.anchorRatioX = anchorRatioX;
  }

  public double getAnchorRatioY() {
    return anchorRatioY;
  }

  public void setAnchorRatioY(double anchorRatioY) {
    this.anchorRatioY = anchorRatioY;
  }

  public double getAngle() {
    return angle;
  }

  public void setAngle(double angle) {
    this.angle = angle;
  }

  public double getDensity() {
    return density;
  }

  public void setDensity(double density) {
    this.density = density;
  }

  public double getDistance() {
    return distance;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public Rect getBounds(Anchor label, Object parameter) {
    SliderParameter p = parameter instanceof SliderParameter
        ? (SliderParameter) parameter : new SliderParameter(0.5, -1);
    List<Point> path = label.owner == null ? null : label.owner.pathPoints();
    double w = label.getWidth();
    double h = label.getHeight();
    // Without at least two path points, the box is placed so that its anchor point sits at the
    // origin.
    if (path == null || path.size() < 2) {
      return new Rect(-w * anchorRatioX, -h * anchorRatioY, w, h);
    }
    int first = 0;
    int last = path.size() - 1;
    if (p.getSegment() >= 0) {
      // A segment index past the end is clamped to the last segment. Example: 3 points with
      // segment 5 give first 1 and last 2.
      first = Math.min(p.getSegment(), path.size() - 2);
      last = first + 1;
    }
    double length = 0;
    for (int i = first; i < last; i++) {
      length += Point.distance(path.get(i), path.get(i + 1));
    }
    // walk to the spot at ratio * length
    double rest = p.getRatio() * length;
    int i = first;
    // The walk stops at the last segment of the stretch, so a ratio above 1 leaves t above 1 and
    // extends past b. Example: path (0,0), (10,0), (10,10) with ratio 0.75 over the whole path
    // gives rest 15, then 5 on the second segment, which is the spot (10,5).
    while (i < last - 1 && rest > Point.distance(path.get(i), path.get(i + 1))) {
      rest -= Point.distance(path.get(i), path.get(i + 1));
      i++;
    }
    Point a = path.get(i);
    Point b = path.get(i + 1);
    double seg = Point.distance(a, b);
    // A zero-length segment uses direction (1, 0) and t of 0.
    double dx = seg == 0 ? 1 : (b.x - a.x) / seg;
    double dy = seg == 0 ? 0 : (b.y - a.y) / seg;
    double t = seg == 0 ? 0 : rest / seg;
    // the left of the path direction is (dy, -dx) in screen coordinates
    double ax = a.x + t * (b.x - a.x) + dy * distance;
    double ay = a.y + t * (b.y - a.y) - dx * distance;
    double turn = Math.atan2(dy, dx) + angle;
    double cos = Math.cos(turn);
    double sin = Math.sin(turn);
    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    for (int c = 0; c < 4; c++) {
      // c runs through the four corners by its two bits, taken relative to the anchor point and
      // then rotated by turn. Example: width 40, height 20, both ratios 0.5 and turn 0 give
      // corners at ±20, ±10 around the spot.
      double cx = ((c & 1) == 0 ? 0 : w) - anchorRatioX * w;
      double cy = ((c & 2) == 0 ? 0 : h) - anchorRatioY * h;
      double rx = ax + cx * cos - cy * sin;
      double ry = ay + cx * sin + cy * cos;
      minX = Math.min(minX, rx);
      minY = Math.min(minY, ry);
      maxX = Math.max(maxX, rx);
      maxY = Math.max(maxY, ry);
    }
    return new Rect(minX, minY, maxX - minX, maxY - minY);
  }
}
