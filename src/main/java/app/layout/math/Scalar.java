/*
 * The core layout runs first, and the measuring works on its result. The check compares every pair
 * of nodes, so it takes quadratic time, and the graph is left untouched when no factor above 1 is
 * needed.
 */
package app.layout.math;

import app.geom.Point;
import app.geom.PointList;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.Graph;
import app.layout.LayouterBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Spreads a layout so that no two nodes come closer than a distance: after its core has run it
 * scales the node centres and the bends about the centre of the nodes by the least factor, at least
 * 1, that leaves every two nodes that distance apart in x or in y. Nodes with the same centre cannot
 * be spread by scaling and are left as they are.
 */
public class Scalar extends LayouterBase {
  private final double distance;

  public Scalar(double distance) {
    this.distance = distance;
  }

  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(Graph graph) {
    doLayoutCore(graph);
    Node[] nodes = graph.getNodeArray();
    if (nodes.length == 0) {
      return;
    }
    double factor = 1;
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (int i = 0; i < nodes.length; i++) {
      Point a = graph.getCenter(nodes[i]);
      minX = Math.min(minX, a.x);
      minY = Math.min(minY, a.y);
      maxX = Math.max(maxX, a.x);
      maxY = Math.max(maxY, a.y);
      for (int j = i + 1; j < nodes.length; j++) {
        Point b = graph.getCenter(nodes[j]);
        double needX = (graph.getWidth(nodes[i]) + graph.getWidth(nodes[j])) / 2 + distance;
        double needY = (graph.getHeight(nodes[i]) + graph.getHeight(nodes[j])) / 2 + distance;
        double dx = Math.abs(a.x - b.x);
        double dy = Math.abs(a.y - b.y);
        // One axis is enough to separate a pair, so it needs the smaller ratio. Example: widths 20
        // and 20 with distance 10 give needX 30, and dx 15 gives 30 / 15 = 2. dy 0 gives
        // MAX_VALUE, so the pair asks for 2. A ratio below 1 never lowers the factor.
        double pair = Math.min(dx > 0 ? needX / dx : Double.MAX_VALUE, dy > 0 ? needY / dy : Double.MAX_VALUE);
        if (pair < Double.MAX_VALUE) {
          factor = Math.max(factor, pair);
        }
      }
    }
    if (factor == 1) {
      return;
    }
    // This is the centre of the box round the node centres, not round the node boxes.
    double cx = (minX + maxX) / 2;
    double cy = (minY + maxY) / 2;
    for (Node node : nodes) {
      Point c = graph.getCenter(node);
      graph.setCenter(node, cx + (c.x - cx) * factor, cy + (c.y - cy) * factor);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      PointList points = graph.getPoints(ec.edge());
      List<Point> scaled = new ArrayList<>();
      for (Point p : points) {
        scaled.add(new Point(cx + (p.x - cx) * factor, cy + (p.y - cy) * factor));
      }
      // Bends are rewritten in place in the list that getPoints returns; the edge end points are
      // not touched here.
      points.clear();
      points.addAll(scaled);
    }
  }
}
