package app.table;

import app.geom.Point;
import app.graph.Edge;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Determines if a point intersects a group.
 */
public class LinkHitDetector implements HitTester {

  /**
   * Tests whether the passed point is close enough to the <code>group</code>
   * to be considered a hit.
   *
   * @param group the group to be tested
   * @param handles the handles of the group
   * @param path not used
   * @param px the x coordinate of the point to hit test
   * @param py the y coordinate of the point to hit test
   * @return <code>true</code> if the point will trigger <code>group</code>,
   * <code>false</code> otherwise
   */
  public boolean isHit(Group group, HandleList handles, GeneralPath path, double px, double py) {
    // An invisible group is never hit.
    if (!group.isVisible()) {
      return false;
    }
    // Index 0 means a miss. Points within 5 units, a squared distance of 25, of either end point
    // are never hits.
    boolean correctSpot = getHitIndex(group, handles, path, px, py) > 0;
    if (correctSpot) {
      if (group.sourcePoint().distanceSq(px, py) < 25) {
        return false;
      }
      return group.targetPoint().distanceSq(px, py) >= 25 && correctSpot;
    }
    return correctSpot;
  }

  /**
   * Returns the index of the path segment next to the specified point or 0
   * if the point is too far away.
   *
   * @param group the group to be tested
   * @param handles the handles of the group
   * @param path not used
   * @param px the x coordinate of the point to hit test
   * @param py the y coordinate of the point to hit test
   * @return the index of the path segment if it is close enough to
   * the point or 0 otherwise
   */
  public int getHitIndex(Group group, HandleList handles, GeneralPath path, double px, double py) {
    boolean b = EdgeRealizer.STOP;
    Edge edge = group.edge();
    // For a self-loop with one handle, the hit area is a ring 10 units wide around the circle from
    // the node centre to the handle. E.g. at distance 40, the outer diameter is 50 and the inner
    // 30. The result, 1 or 2, tells which side of that line the point lies on.
    if (edge != null && edge.isSelfLoop() && handles.size() == 1) {
      EdgeRealizer realizer = ((Graph) edge.graph()).realizerOf(edge.sourceNode());
      if (realizer.contains(px, py)) {
        return 0;
      }
      Handle handle = handles.first();
      double x = handle.getX();
      double y = handle.getY();
      Point2D.Double handlePoint = new Point2D.Double(x, y);
      Point2D.Double portPoint = new Point2D.Double(group.sourceAxis().absoluteX(realizer), group.sourceAxis().absoluteY(realizer));

      final double spotSize = 10.0;

      double dist0 = portPoint.distance(handlePoint);
      double bigger = dist0 + spotSize;
      double xc = (x + portPoint.x) / 2;
      double yc = (y + portPoint.y) / 2;
      Ellipse2D.Double ellipse = new Ellipse2D.Double(xc - bigger / 2, yc - bigger / 2, bigger, bigger);
      if (ellipse.contains(px, py)) {
        double smaller = dist0 > spotSize ? dist0 - spotSize : 0;
        if (smaller > 0) {
          ellipse = new Ellipse2D.Double(xc - smaller / 2, yc - smaller / 2, smaller, smaller);
          if (ellipse.contains(px, py)) {
            return 0;
          }
        }
        double nx = portPoint.x;
        double ny = portPoint.y;
        return !((px - nx) * (y - ny) + (py - ny) * (nx - x) < 0) ? 2 : 1;
      }
    } else {
      Point lastPoint = group.sourcePoint();
      double x0 = lastPoint.getX();
      double y0 = lastPoint.getY();
      double x1, y1;

      ArrayList allHandles = new ArrayList();
      //note: leading points
      int hitIndex = collectLeadingPoints(group, handles, allHandles) + 1;

      for (int i = 0; i < allHandles.size(); i++) {
        Handle handle = (Handle) allHandles.get(i);
        x1 = (handle.getX());
        y1 = (handle.getY());
        double dist = Line2D.ptSegDistSq(x0, y0, x1, y1, px, py);
        // A point exactly 5 units away counts as a miss.
        int result = dist < 25 ? -1 : dist == 25 ? 0 : 1;
        if (b) return result;
        if (result < 0) {
          return hitIndex;
        }
        x0 = x1;
        y0 = y1;
        hitIndex++;
        if (b) break;
      }
      lastPoint = group.targetPoint();
      x1 = lastPoint.getX();
      y1 = lastPoint.getY();
      if (Line2D.ptSegDistSq(x0, y0, x1, y1, px, py) < 25) {
        return hitIndex;
      }

    }

    return 0;
  }

  /**
   * Copies the handles without leading ones inside the source node, which are counted, and
   * trailing ones inside the target node, which are not. The double reverse restores the order.
   */
  private static int collectLeadingPoints(Group group, HandleList handles, ArrayList list) {
    boolean b = EdgeRealizer.STOP;
    list.clear();
    list.addAll(handles);
    int count = 0;
    EdgeRealizer realizer = group.sourceRealizer();
    while (!list.isEmpty()) {
      Handle handle = (Handle) list.get(0);
      double px = handle.getX();
      double py = handle.getY();
      if (!realizer.contains(px, py)) {
        break;
      } else {
        list.remove(handle);
        count++;
      }
      if (b) break;

    }

    Collections.reverse(list);

    realizer = group.targetRealizer();
    while (!list.isEmpty()) {
      Handle handle = (Handle) list.get(0);
      double px = handle.getX();
      double py = handle.getY();
      if (!realizer.contains(px, py)) {
        break;
      }
      list.remove(handle);
      if (b) break;
    }

    Collections.reverse(list);
    return count;
  }

}
