package app.layout;

import app.graph.ColorList;
import app.graph.ItemIterable;
import app.geom.Point;
import app.geom.Rect;

/**
 * Provides a method to find the closest or enclosing candidate
 * for a given point.
 */
class NodeFinder {

  /**
   * Returns the candidate whose location is nearest to the point, preferring
   * candidates whose bounds contain the point.
   */
  public static NodeCandidate findNearest(ColorList candidates, Point point) {
      NodeCandidate nearestPort = null;
      NodeCandidate nearestEnclosingPort = null;

      // Both minima start at the largest double, so any finite distance replaces them.
      double distance = Double.MAX_VALUE;
      double enclosingDistance = Double.MAX_VALUE;

      for (ItemIterable candIt = candidates.cursor(); candIt.ok(); ){
        NodeCandidate cand = (NodeCandidate) candIt.current();

        // Distance is measured to the bounds' location, not to their center.
        double pointDistance = Point.distance(point, cand.getBounds().getLocation());
        if(pointDistance < distance){
          distance = pointDistance;
          nearestPort = cand;

        }
        // Tracked separately so that a candidate containing the point wins even when a
        // non-containing one is closer.
        if(pointDistance < enclosingDistance &&
            Rect.contains(cand.getBounds(), point, 0)) {
          enclosingDistance = pointDistance;
          nearestEnclosingPort = cand;

        }
        candIt.next();
      }

      // Returns null only when there are no candidates.
      return nearestEnclosingPort != null ? nearestEnclosingPort : nearestPort;
  }

  /**
   * Returns a copy of the given rectangle with the same location and size.
   */
  public static Rect copyBounds(final Rect bounds) {
    Point src = bounds.getLocation();
    Rect copy = new Rect(0, 0, bounds.getWidth(), bounds.getHeight());
    copy.setLocation(src.x, src.y);
    return copy;
  }
}
