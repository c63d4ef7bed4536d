/*
 * Routes edges one by one: route builds candidate corner lists from centre to centre, clip cuts
 * each at the sides of the end boxes or rejects it, and the cheapest survivor becomes the edge's
 * path. A shared list of obstacle segments starts with the edges that are not routed and grows
 * with each routed one, so an edge's crossing cost depends on the order in which graph.edges()
 * yields it. within, middles and snap place the straight lines and middle segments, on the grid
 * when grid routing is active.
 */
package app.layout.routing;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.Graph;
import app.layout.LayouterBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives each edge the cheapest of a few orthogonal patterns between its end nodes: a straight line
 * where the nodes face each other, the two paths with one bend, and the paths with two bends whose
 * middle segment runs through the gap between the nodes, beside both of them, or the minimum
 * distance beside another node. A pattern that runs through one of its own end nodes is never
 * taken; otherwise a pattern costs the bend cost factor for each bend, the edge crossing cost for
 * each crossing with the path of an edge that is not routed or was routed before, the node crossing
 * cost for each other node it runs through, and the extra cost for each length of the straight
 * distance between the centres it goes out of its way; of equal costs the shortest wins. With grid
 * routing the middle segments lie on the grid. A self loop goes round the upper right corner of its
 * node. It routes the edges that the data provider under its key marks, or every edge when there is
 * no such provider, after running its core layouter, if it has one.
 */
public class OrthogonalPatternStrategy extends LayouterBase {
  private Object key;
  /**
   * Rounded outward by snap under grid routing, so the gap beside a box can grow but never shrink.
   */
  private double minimumDistance = 10;
  private boolean activateGridRouting;
  private double gridSpacing = 20;
  private double bendCostFactor = 1;
  private double edgeCrossingCost = 5;
  private double nodeCrossingCost = 50;
  /**
   * Starts at zero, so detours cost nothing until it is set.
   */
  private double extraCost;

  public void setKey(Object key) {
    this.key = key;
  }

  public double getMinimumDistance() {
    return minimumDistance;
  }

  public void setMinimumDistance(double minimumDistance) {
    this.minimumDistance = minimumDistance;
  }

  public boolean isActivateGridRouting() {
    return activateGridRouting;
  }

  public void setActivateGridRouting(boolean activateGridRouting) {
    this.activateGridRouting = activateGridRouting;
  }

  public double getGridSpacing() {
    return gridSpacing;
  }

  public void setGridSpacing(double gridSpacing) {
    this.gridSpacing = gridSpacing;
  }

  public double getBendCostFactor() {
    return bendCostFactor;
  }

  public void setBendCostFactor(double bendCostFactor) {
    this.bendCostFactor = bendCostFactor;
  }

  public double getEdgeCrossingCost() {
    return edgeCrossingCost;
  }

  public void setEdgeCrossingCost(double edgeCrossingCost) {
    this.edgeCrossingCost = edgeCrossingCost;
  }

  public double getNodeCrossingCost() {
    return nodeCrossingCost;
  }

  public void setNodeCrossingCost(double nodeCrossingCost) {
    this.nodeCrossingCost = nodeCrossingCost;
  }

  public void setExtraCost(double extraCost) {
    this.extraCost = extraCost;
  }

  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(Graph graph) {
    doLayoutCore(graph);
    // scope is null both without a key and when the graph has no provider under it; then the first
    // loop adds nothing.
    EdgeGridState scope = key == null ? null : graph.getDataProvider(key);
    List<double[]> crossable = new ArrayList<>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (scope != null && !scope.getBool(ec.edge())) {
        RouteDescriptor.addSegments(RouteDescriptor.pathOf(graph, ec.edge()), crossable);
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      if (scope == null || scope.getBool(edge)) {
        List<Point> path = edge.isSelfLoop() ? loop(graph.rectOf(edge.source())) : route(graph, edge, crossable);
        RouteDescriptor.setPath(graph, edge, path);
        // Later edges pay for crossing this path, while earlier ones never see it.
        RouteDescriptor.addSegments(path, crossable);
      }
    }
  }

  private List<Point> loop(Rect box) {
    // Example: box at (0, 0), 40 by 20, distance 10, off the grid: (20, 0), (20, -10), (50, -10),
    // (50, 10), (40, 10); with grid 20 the top line snaps to -20 and the right one to 60.
    double top = snap(box.getY() - minimumDistance, -1);
    double right = snap(box.getX() + box.getWidth() + minimumDistance, 1);
    double cx = box.getX() + box.getWidth() / 2;
    double cy = box.getY() + box.getHeight() / 2;
    return List.of(new Point(cx, box.getY()), new Point(cx, top), new Point(right, top),
        new Point(right, cy), new Point(box.getX() + box.getWidth(), cy));
  }

  private List<Point> route(Graph graph, Edge edge, List<double[]> crossable) {
    Rect s = graph.rectOf(edge.source());
    Rect t = graph.rectOf(edge.target());
    Point from = graph.getCenter(edge.source());
    Point to = graph.getCenter(edge.target());
    // The end boxes are left out here; clip rejects any pattern running through them.
    List<Rect> others = new ArrayList<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      if (node != edge.source() && node != edge.target()) {
        others.add(graph.rectOf(node));
      }
    }
    // the patterns, as corners from centre to centre
    List<List<Point>> patterns = new ArrayList<>();
    double low = Math.max(s.getY(), t.getY());
    double high = Math.min(s.getY() + s.getHeight(), t.getY() + t.getHeight());
    // Example: y ranges 0..40 and 20..60 give low 20, high 40 and, off the grid, a line at y 30
    // from centre x to centre x, which clip trims to the facing sides.
    if (low < high) {
      double y = within(low, high);
      patterns.add(List.of(new Point(from.x, y), new Point(to.x, y)));
    }
    low = Math.max(s.getX(), t.getX());
    high = Math.min(s.getX() + s.getWidth(), t.getX() + t.getWidth());
    if (low < high) {
      double x = within(low, high);
      patterns.add(List.of(new Point(x, from.y), new Point(x, to.y)));
    }
    patterns.add(List.of(from, new Point(to.x, from.y), to));
    patterns.add(List.of(from, new Point(from.x, to.y), to));
    // With horizontal true, middles yields x values, so these patterns have a vertical middle
    // segment.
    for (double x : middles(s.getX(), s.getWidth(), t.getX(), t.getWidth(), others, true)) {
      patterns.add(List.of(from, new Point(x, from.y), new Point(x, to.y), to));
    }
    for (double y : middles(s.getY(), s.getHeight(), t.getY(), t.getHeight(), others, false)) {
      patterns.add(List.of(from, new Point(from.x, y), new Point(to.x, y), to));
    }
    // This is the corner length of either one-bend pattern, which therefore has zero detour.
    double straight = Math.abs(to.x - from.x) + Math.abs(to.y - from.y);
    List<Point> best = null;
    double bestCost = 0;
    double bestLength = 0;
    for (List<Point> corners : patterns) {
      List<Point> path = clip(RouteDescriptor.simplify(corners), s, t);
      if (path == null) {
        continue;
      }
      double cost = 0;
      double length = 0;
      for (int i = 0; i + 1 < path.size(); i++) {
        length += Point.distance(path.get(i), path.get(i + 1));
        cost += edgeCrossingCost * RouteDescriptor.crossings(path.get(i), path.get(i + 1), crossable);
      }
      for (Rect box : others) {
        // A box is charged once, however many segments of the path run through it.
        for (int i = 0; i + 1 < path.size(); i++) {
          if (RouteDescriptor.crosses(path.get(i), path.get(i + 1), box)) {
            cost += nodeCrossingCost;
            break;
          }
        }
      }
      // Measured on the unclipped corners. Example: centres (0, 0) and (100, 50) with the middle
      // at x 130 give 130 + 50 + 30 = 210, a detour of 60, and with extra cost 1 a charge of 60 /
      // 150 = 0.4.
      double detour = -straight;
      for (int i = 0; i + 1 < corners.size(); i++) {
        detour += Point.distance(corners.get(i), corners.get(i + 1));
      }
      // path.size() - 2 counts the bends; Math.max(1, straight) avoids dividing by zero for
      // coincident centres.
      cost += bendCostFactor * (path.size() - 2) + extraCost * detour / Math.max(1, straight);
      // Costs within 1e-9 count as equal and the shorter path wins; on a full tie the earlier
      // pattern stays.
      if (best == null || cost < bestCost - 1e-9 || (cost < bestCost + 1e-9 && length < bestLength)) {
        best = path;
        bestCost = cost;
        bestLength = length;
      }
    }
    // Reached whenever clip rejected every pattern; unclipped, this path starts and ends at the
    // centres.
    if (best == null) {
      // the boxes overlap: one bend between the centres
      best = List.of(from, new Point(to.x, from.y), to);
    }
    return best;
  }

  /**
   * The places of the middle segment across one axis: the middle of the gap between the nodes, the
   * minimum distance beyond both of them on either side, and the minimum distance beside each other
   * node.
   */
  private List<Double> middles(double s, double sSize, double t, double tSize, List<Rect> others,
      boolean horizontal) {
    // Example along x: source 0..40, target 100..140, distance 10, off the grid: 70 in the gap,
    // -10 and 150 beyond both boxes, then two places per other node.
    List<Double> result = new ArrayList<>();
    if (s + sSize < t) {
      result.add(within(s + sSize, t));
    } else if (t + tSize < s) {
      result.add(within(t + tSize, s));
    }
    result.add(snap(Math.min(s, t) - minimumDistance, -1));
    result.add(snap(Math.max(s + sSize, t + tSize) + minimumDistance, 1));
    for (Rect box : others) {
      double start = horizontal ? box.getX() : box.getY();
      double size = horizontal ? box.getWidth() : box.getHeight();
      result.add(snap(start - minimumDistance, -1));
      result.add(snap(start + size + minimumDistance, 1));
    }
    return result;
  }

  /** The middle of the stretch, or with grid routing the grid line nearest to it inside it. */
  private double within(double low, double high) {
    double middle = (low + high) / 2;
    if (activateGridRouting && gridSpacing > 0) {
      // Example, grid 20: stretch 40..100 has middle 70, rounded to 80, inside; stretch 41..59 has
      // middle 50, rounded to 60, moved to 40, still outside, so 50 is returned.
      double g = Math.round(middle / gridSpacing) * gridSpacing;
      if (g <= low || g >= high) {
        g = middle < g ? g - gridSpacing : g + gridSpacing;
      }
      if (g > low && g < high) {
        return g;
      }
    }
    return middle;
  }

  /** With grid routing the next grid line in the direction, else the value. */
  private double snap(double value, int direction) {
    if (activateGridRouting && gridSpacing > 0) {
      // A value already on a grid line stays. Example, grid 20: snap(-10, -1) is -20 and snap(50,
      // 1) is 60.
      return (direction < 0 ? Math.floor(value / gridSpacing) : Math.ceil(value / gridSpacing)) * gridSpacing;
    }
    return value;
  }

  /**
   * The path from where the corners leave the source box to where they enter the target box, or null
   * when they run through either box.
   */
  private static List<Point> clip(List<Point> corners, Rect s, Rect t) {
    int last = corners.size() - 1;
    if (last < 1 || !Rect.contains(s, corners.get(0), 0) || !Rect.contains(t, corners.get(last), 0)) {
      return null;
    }
    List<Point> path = new ArrayList<>();
    // The first and last corners are the centres; leave swaps them for the points where the first
    // and last steps cross the box sides.
    path.add(leave(s, corners.get(0), corners.get(1)));
    path.addAll(corners.subList(1, last));
    path.add(leave(t, corners.get(last), corners.get(last - 1)));
    // leave gives null when the neighbouring corner is still inside the box.
    if (path.get(0) == null || path.get(path.size() - 1) == null) {
      return null;
    }
    for (int i = 0; i + 1 < path.size(); i++) {
      if (RouteDescriptor.crosses(path.get(i), path.get(i + 1), s)
          || RouteDescriptor.crosses(path.get(i), path.get(i + 1), t)) {
        return null;
      }
    }
    return path;
  }

  /** Where the axis-parallel step from a, in the box, to b, outside it, leaves it; null if b is in it. */
  private static Point leave(Rect box, Point a, Point b) {
    if (Rect.contains(box, b, 0)) {
      return null;
    }
    // An equal y means a horizontal step, leaving by the right side when b has the larger x, else
    // the left; otherwise by the side at y plus height when b has the larger y, else the one at y.
    if (a.y == b.y) {
      return new Point(b.x > a.x ? box.getX() + box.getWidth() : box.getX(), a.y);
    }
    return new Point(a.x, b.y > a.y ? box.getY() + box.getHeight() : box.getY());
  }
}
