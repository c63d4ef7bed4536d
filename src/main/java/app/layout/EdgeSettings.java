/*
 * Runs in three steps around a core layouter. First it groups parallel edges into bundles. Then it
 * hides every edge of a bundle except the master and lets the core layouter route what is left.
 * Finally it restores the hidden edges and gives each edge of a bundle a copy of the master's
 * route, offset to its side.
 */
package app.layout;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.GraphTransaction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parallel-edge stage. Edges that join the same two nodes are laid out as one: the core
 * layouter sees only a master edge of each bundle, and afterwards every edge of the bundle gets the
 * master's path, moved sideways so that the edges lie the line distance apart.
 */
public class EdgeSettings extends LayouterBase {
  /** Key of a provider that tells, by getBool, which edges the stage handles; without it, all. */
  public static final Object SCOPE_KEY = "EdgeSettings.SCOPE_KEY";
  /** Key of a provider that tells, by getBool, which edge of a bundle is its master. */
  public static final Object MASTER_EDGES_KEY = "EdgeSettings.MASTER_EDGES_KEY";

  /**
   * Kept with a setter, but doLayout and bundles always read the SCOPE_KEY provider and never
   * consult this flag.
   */
  private boolean edgeScopeEnabled = true;
  /**
   * When true, a→b and b→a fall into different bundles; when false, they share one.
   */
  private boolean considerEdgeDirection;
  /**
   * When true, the distance between lines also shrinks so that the whole bundle fits on the
   * smaller end node.
   */
  private boolean useAdaptiveLineDistance = true;
  private double lineDistance = 10;
  /**
   * When true, all edges of a bundle keep the master's end points, and the sideways offset is
   * reached through an extra bend joinDistance away from each end.
   */
  private boolean joinsEnds;
  private double joinDistance = 20;

  public void setEdgeScopeEnabled(boolean enabled) {
    edgeScopeEnabled = enabled;
  }

  public boolean isConsiderEdgeDirection() {
    return considerEdgeDirection;
  }

  public void setConsiderEdgeDirection(boolean consider) {
    considerEdgeDirection = consider;
  }

  public boolean isUseAdaptiveLineDistance() {
    return useAdaptiveLineDistance;
  }

  public void setUseAdaptiveLineDistance(boolean adaptive) {
    useAdaptiveLineDistance = adaptive;
  }

  public double getLineDistance() {
    return lineDistance;
  }

  public void setLineDistance(double distance) {
    lineDistance = distance;
  }

  public boolean isJoinsEnds() {
    return joinsEnds;
  }

  public void setJoinsEnds(boolean joins) {
    joinsEnds = joins;
  }

  public double getJoinDistance() {
    return joinDistance;
  }

  public void setJoinDistance(double distance) {
    joinDistance = distance;
  }

  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(Graph graph) {
    List<List<Edge>> bundles = bundles(graph);
    // Hiding must happen before the core layout so that it sees only one edge per bundle. The
    // restore must come before spread, which writes the layouts of the hidden edges.
    GraphTransaction hidden = new GraphTransaction(graph);
    for (List<Edge> bundle : bundles) {
      // Index 0 is the master, so it stays visible.
      for (Edge edge : bundle.subList(1, bundle.size())) {
        hidden.hide(edge);
      }
    }
    doLayoutCore(graph);
    hidden.restore();
    for (List<Edge> bundle : bundles) {
      spread(graph, bundle);
    }
  }

  /** The bundles of two or more parallel edges in scope, each with its master first. */
  private List<List<Edge>> bundles(Graph graph) {
    EdgeGridState scope = graph.getDataProvider(SCOPE_KEY);
    EdgeGridState masters = graph.getDataProvider(MASTER_EDGES_KEY);
    Map<List<Object>, List<Edge>> byEnds = new LinkedHashMap<>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      if (edge.isSelfLoop() || (scope != null && !scope.getBool(edge))) {
        continue;
      }
      // Edges that ignore direction are keyed by ascending node index, so that a→b and b→a give
      // the same key.
      boolean forward = considerEdgeDirection || edge.source().index() < edge.target().index();
      List<Object> ends = forward ? List.of(edge.source(), edge.target()) : List.of(edge.target(), edge.source());
      // List.of keys compare element by element, and the LinkedHashMap keeps the bundles in the
      // order their first edge was met.
      List<Edge> bundle = byEnds.computeIfAbsent(ends, k -> new ArrayList<>());
      // A flagged edge is moved to the front; if several edges of a bundle are flagged, the last
      // one met ends up first. Without the provider, the master is simply the first edge in edge
      // order.
      if (masters != null && masters.getBool(edge)) {
        bundle.add(0, edge);
      } else {
        bundle.add(edge);
      }
    }
    List<List<Edge>> bundles = new ArrayList<>();
    for (List<Edge> bundle : byEnds.values()) {
      // A lone edge has nothing to spread, so only bundles of two or more are returned.
      if (bundle.size() > 1) {
        bundles.add(bundle);
      }
    }
    return bundles;
  }

  /** Gives each edge of the bundle the master's path, moved sideways. */
  private void spread(Graph graph, List<Edge> bundle) {
    Edge master = bundle.get(0);
    EdgeLayout path = graph.getEdgeLayout(master);
    // The master is rewritten at i = 0, so its bends, offsets and absolute ends are all captured
    // first. Edges later in the bundle still see the original route.
    List<Point> bends = new ArrayList<>(path.points);
    Point sourceOffset = path.sourcePoint;
    Point targetOffset = path.targetPoint;
    Point source = graph.getSourcePointAbs(master);
    Point target = graph.getTargetPointAbs(master);
    // The 1e-9 floor avoids a division by zero when the two ends coincide.
    double length = Math.max(Point.distance(source, target), 1e-9);
    double ux = (target.x - source.x) / length;
    double uy = (target.y - source.y) / length;
    List<Point> route = new ArrayList<>(bends);
    route.add(0, source);
    route.add(target);
    double distance = lineDistance;
    if (useAdaptiveLineDistance) {
      // the bundle must fit on the smaller of the two end nodes
      double room = Math.min(Math.min(graph.getWidth(master.source()), graph.getHeight(master.source())),
          Math.min(graph.getWidth(master.target()), graph.getHeight(master.target())));
      distance = Math.min(distance, room / bundle.size());
    }
    for (int i = 0; i < bundle.size(); i++) {
      Edge edge = bundle.get(i);
      boolean reversed = edge.source() != master.source();
      // The shifts are centred on the master's route. With 3 edges they are −d, 0 and +d; with 2
      // edges they are −d/2 and +d/2. The master, at i = 0, is moved too.
      double shift = (i - (bundle.size() - 1) / 2.0) * distance;
      // (−uy, ux) is the left normal of the line from source to target. It uses the same sign
      // convention as normal(), so joined bends and shifted bends go to the same side.
      double dx = -uy * shift;
      double dy = ux * shift;
      List<Point> points = new ArrayList<>();
      Point sourcePoint = sourceOffset;
      Point targetPoint = targetOffset;
      if (joinsEnds) {
        // Goes joinDistance along the straight source-to-target line, not along the first segment,
        // and is then moved sideways.
        points.add(new Point(source.x + ux * joinDistance + dx, source.y + uy * joinDistance + dy));
      } else {
        // At an end, offset uses the end segment's normal twice, which comes to exactly shift
        // along that normal. The result is added to the relative end offsets.
        Point first = offset(route, 0, shift);
        Point last = offset(route, route.size() - 1, shift);
        sourcePoint = new Point(sourcePoint.x + first.x, sourcePoint.y + first.y);
        targetPoint = new Point(targetPoint.x + last.x, targetPoint.y + last.y);
      }
      for (int k = 1; k < route.size() - 1; k++) {
        Point p = route.get(k);
        // Each inner bend moves to where the two shifted neighbouring segments meet. At a right
        // angle, the move is (a + b)·shift, which is √2·shift long.
        Point d = offset(route, k, shift);
        points.add(new Point(p.x + d.x, p.y + d.y));
      }
      if (joinsEnds) {
        points.add(new Point(target.x - ux * joinDistance + dx, target.y - uy * joinDistance + dy));
      }
      EdgeLayout layout = graph.getEdgeLayout(edge);
      layout.points.clear();
      layout.points.addAll(points);
      layout.sourcePoint = sourcePoint;
      layout.targetPoint = targetPoint;
      // The route was built from the master's source to its target, so an edge running the other
      // way gets its bends and end offsets swapped.
      if (reversed) {
        LayoutUtil.reverseEdgeLayout(layout);
      }
    }
  }

  /** How far the k-th point of the path moves when each segment moves by shift along its normal. */
  private static Point offset(List<Point> path, int k, double shift) {
    // k − 1 is clamped at 0 and k is clamped at the last segment, so at the two ends a and b are
    // the same normal and the scale is shift / 2.
    Point a = normal(path, Math.max(k - 1, 0));
    Point b = normal(path, Math.min(k, path.size() - 2));
    double scale = shift / (1 + a.x * b.x + a.y * b.y);
    return new Point((a.x + b.x) * scale, (a.y + b.y) * scale);
  }

  /** The unit normal of the k-th segment of the path. */
  private static Point normal(List<Point> path, int k) {
    Point p = path.get(k);
    Point q = path.get(k + 1);
    double length = Math.max(Point.distance(p, q), 1e-9);
    // The left normal of p→q: the segment (0,0)→(1,0) gives (0, 1).
    return new Point((p.y - q.y) / length, (q.x - p.x) / length);
  }
}
