/*
 * doLayout chooses the edges to route from the mode, then routes them one at a time. For each
 * edge, route asks findPath for a least-cost path of corners on a grid of candidate lines, cuts it
 * at the node boxes and writes it to the edge layout. The crossable list is the only state shared
 * across edges. When a crossing cost is set, it holds the paths of edges outside the scope and of
 * each edge already routed, so an edge never pays for edges routed after it.
 */
package app.layout.router.edge;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.EdgeLayout;
import app.layout.Graph;
import app.layout.Layouter;
import app.layout.orthogonal.OrthogonalKeys;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;

/**
 * Routes edges orthogonally: each edge becomes a chain of horizontal and vertical segments that
 * leaves the box of its source and enters the box of its target without running through another
 * node. The path is searched on the lines through the centres of the two end nodes and the lines a
 * margin away from the sides of every node; it is the one of least length plus a cost for each bend.
 * An edge with a grid (its value in the {@link OrthogonalKeys#EDGE_GRID} provider, getDouble, is
 * above 0) runs on the multiples of its grid instead of the margin lines. An edge that finds no such
 * path gets one bend between the centres; a self loop goes round the upper right corner of its node.
 * The margin, the grid of edges without such a value, the distance to keep from the nodes and a
 * cost for crossing the path of another edge can be set; by default they are 10, none, 0 and 0.
 */
public class EdgeRouter implements Layouter {
  private static final double MARGIN = 10;
  /**
   * The cost of one change of direction, in length units; crossings are priced in multiples of it.
   */
  private static final double BEND_COST = 20;

  private final EdgeRouterSettings settings = new EdgeRouterSettings();
  private Object key;
  private double margin = MARGIN;
  private double gridSpacing;
  private double edgeCrossingCost;
  private double nodeDistance;
  /** The segments, x1 y1 x2 y2, that an edge routed now counts as crossings. */
  private final List<double[]> crossable = new ArrayList<>();

  public EdgeRouterSettings getSettings() {
    return settings;
  }

  /** Sets the scope, see {@link EdgeRouterSettings}. */
  public void setMode(byte mode) {
    settings.setMode(mode);
  }

  /** Sets the key of the data provider that marks the edges to route in mode 2. */
  public void setKey(Object key) {
    this.key = key;
  }

  /** Sets the distance of the routing lines from the sides of the nodes. */
  public void setMargin(double margin) {
    this.margin = margin;
  }

  /** Sets the grid of the edges that the {@link OrthogonalKeys#EDGE_GRID} provider gives none. */
  public void setGridSpacing(double grid) {
    this.gridSpacing = grid;
  }

  /**
   * Sets the cost, in bends, of each crossing with the path of an edge that is not routed or was
   * routed before.
   */
  public void setEdgeCrossingCost(double cost) {
    this.edgeCrossingCost = cost;
  }

  /**
   * Sets how far a path stays from the nodes it passes; by default 0, so that a path may run along
   * the side of a node.
   */
  public void setNodeDistance(double distance) {
    this.nodeDistance = distance;
  }

  public boolean canLayout(Graph graph) {
    return true;
  }

  public void doLayout(Graph graph) {
    // Mode 2 reads the provider under key and mode 3 the one under SELECTED_EDGES. Any other mode,
    // a null key or a missing provider leaves scope null, and then every edge is routed.
    Object scopeKey = settings.getMode() == 2 ? key : settings.getMode() == 3 ? SELECTED_EDGES : null;
    EdgeGridState scope = scopeKey == null ? null : graph.getDataProvider(scopeKey);
    EdgeGridState grids = graph.getDataProvider(OrthogonalKeys.EDGE_GRID);
    crossable.clear();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      // Only edges outside the scope are added here, with their current paths; routed edges are
      // added as they get their new paths.
      if (edgeCrossingCost > 0 && scope != null && !scope.getBool(ec.edge())) {
        addCrossable(graph, ec.edge());
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      if (scope == null || scope.getBool(edge)) {
        // When the graph has an EDGE_GRID provider, its value is used for every edge, 0 included;
        // gridSpacing applies only to graphs without that provider.
        route(graph, edge, grids == null ? gridSpacing : grids.getDouble(edge));
        if (edgeCrossingCost > 0) {
          addCrossable(graph, edge);
        }
      }
    }
    crossable.clear();
  }

  private void addCrossable(Graph graph, Edge edge) {
    Point p = graph.getSourcePointAbs(edge);
    // Segments run from the source point through the bends to the target point. Source (0, 0),
    // bend (0, 10) and target (20, 10) give (0, 0, 0, 10) and (0, 10, 20, 10).
    List<Point> rest = new ArrayList<>(graph.getPoints(edge));
    rest.add(graph.getTargetPointAbs(edge));
    for (Point q : rest) {
      crossable.add(new double[] {p.x, p.y, q.x, q.y});
      p = q;
    }
  }

  /** How many of the crossable segments the axis-parallel step from (x1, y1) to (x2, y2) crosses. */
  private int crossings(double x1, double y1, double x2, double y2) {
    int count = 0;
    // Every test is strict, so parallel, slanted or merely touching segments never count. Example:
    // steps 0 to 10 and 10 to 20 on y 5, against a segment at x 10 running from y 0 to 20, count
    // it once, on the first step.
    for (double[] s : crossable) {
      // a crossing at a line counts for the step that arrives at it
      if (y1 == y2 && s[0] == s[2] && Math.min(s[1], s[3]) < y1 && y1 < Math.max(s[1], s[3])
          && (Math.min(x1, x2) < s[0] && s[0] < Math.max(x1, x2) || s[0] == x2)) {
        count++;
      } else if (x1 == x2 && s[1] == s[3] && Math.min(s[0], s[2]) < x1 && x1 < Math.max(s[0], s[2])
          && (Math.min(y1, y2) < s[1] && s[1] < Math.max(y1, y2) || s[1] == y2)) {
        count++;
      }
    }
    return count;
  }

  private void route(Graph graph, Edge edge, double grid) {
    Rect source = graph.rectOf(edge.source());
    Rect target = graph.rectOf(edge.target());
    Point from = graph.getCenter(edge.source());
    Point to = graph.getCenter(edge.target());
    List<Point> bends = new ArrayList<>();
    Point sourcePoint;
    Point targetPoint;
    if (edge.isSelfLoop()) {
      // Example: a 40 by 20 box at (0, 0) with centre (20, 10) and margin 10 gives source (20, 0),
      // bends (20, -10), (50, -10), (50, 10) and target (40, 10). The target sits there because
      // right - margin is the box's right side.
      double top = source.getY() - margin;
      double right = source.getX() + source.getWidth() + margin;
      sourcePoint = new Point(from.x, source.getY());
      targetPoint = new Point(right - margin, from.y);
      bends.add(new Point(from.x, top));
      bends.add(new Point(right, top));
      bends.add(new Point(right, from.y));
    } else {
      List<Point> path = findPath(graph, edge, from, to, grid);
      if (path == null) {
        // The fallback path goes horizontally to the target's x, then vertically, and nothing
        // checks it against other nodes.
        path = new ArrayList<>(List.of(from, new Point(to.x, from.y), to));
      }
      // the path runs from centre to centre: cut it where it last leaves the source box and where
      // it then first enters the target box
      int last = 0;
      // last keeps the latest index inside the source box, because the path may leave and re-enter
      // it; it stays 0 if no point is inside.
      for (int i = 0; i < path.size(); i++) {
        if (Rect.contains(source, path.get(i), 0)) {
          last = i;
        }
      }
      if (last == path.size() - 1) {
        // the target's centre lies in the source box: the path stays whole
        sourcePoint = from;
        targetPoint = to;
        // The max guards a one-point path, where from and to coincide: without it the call would
        // be subList(1, 0), which throws.
        bends.addAll(path.subList(1, Math.max(1, path.size() - 1)));
      } else {
        int first = path.size() - 1;
        // The search starts after last, so any target point found comes after the final exit from
        // the source. If no point lies in the target box, first stays at the end point, to.
        for (int i = last + 1; i < path.size(); i++) {
          if (Rect.contains(target, path.get(i), 0)) {
            first = i;
            break;
          }
        }
        sourcePoint = leave(source, path.get(last), path.get(last + 1));
        targetPoint = leave(target, path.get(first), path.get(first - 1));
        // Corners strictly between the cuts become bends; when first is last + 1 there are none.
        bends.addAll(path.subList(last + 1, first));
      }
    }
    EdgeLayout layout = graph.getEdgeLayout(edge);
    layout.getPoints().clear();
    layout.getPoints().addAll(bends);
    // End points are stored relative to the node centres: (40, 10) on a node centred at (20, 10)
    // becomes (20, 0).
    layout.setSourcePoint(new Point(sourcePoint.x - from.x, sourcePoint.y - from.y));
    layout.setTargetPoint(new Point(targetPoint.x - to.x, targetPoint.y - to.y));
  }

  /** Where the axis-parallel segment from a, in the box, to b leaves the box; b if it is inside. */
  private static Point leave(Rect box, Point a, Point b) {
    // If the next corner still lies in the box, the end point is that corner. Otherwise it is the
    // side crossed: box x 0, width 40, a (20, 10) and b (100, 10) give (40, 10).
    if (Rect.contains(box, b, 0)) {
      return b;
    }
    if (a.y == b.y) {
      return new Point(b.x > a.x ? box.getX() + box.getWidth() : box.getX(), a.y);
    }
    return new Point(a.x, b.y > a.y ? box.getY() + box.getHeight() : box.getY());
  }

  /**
   * The orthogonal path of least cost from centre to centre, with its corners only, or null if
   * there is none.
   */
  private List<Point> findPath(Graph graph, Edge edge, Point from, Point to, double grid) {
    List<Rect> obstacles = new ArrayList<>();
    TreeSet<Double> xSet = new TreeSet<>(List.of(from.x, to.x));
    TreeSet<Double> ySet = new TreeSet<>(List.of(from.y, to.y));
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      Rect r = graph.rectOf(node);
      // The end nodes are not obstacles, since paths start and end at their centres, but their
      // boxes still add lines and widen the bounds.
      if (node != edge.source() && node != edge.target()) {
        obstacles.add(r);
      }
      minX = Math.min(minX, r.getX() - margin);
      minY = Math.min(minY, r.getY() - margin);
      maxX = Math.max(maxX, r.getX() + r.getWidth() + margin);
      maxY = Math.max(maxY, r.getY() + r.getHeight() + margin);
      if (grid <= 0) {
        xSet.add(r.getX() - margin);
        xSet.add(r.getX() + r.getWidth() + margin);
        ySet.add(r.getY() - margin);
        ySet.add(r.getY() + r.getHeight() + margin);
      }
    }
    if (grid > 0) {
      // adding 0.0 turns -0.0 into 0.0, which the sets would keep as a second line
      for (double g = Math.ceil(minX / grid) * grid; g <= maxX; g += grid) {
        xSet.add(g + 0.0);
      }
      for (double g = Math.ceil(minY / grid) * grid; g <= maxY; g += grid) {
        ySet.add(g + 0.0);
      }
    }
    double[] xs = toArray(xSet);
    double[] ys = toArray(ySet);
    int nx = xs.length;
    int ny = ys.length;
    // blockedH[j * nx + i]: the step from xs[i] to xs[i + 1] on line ys[j] runs through a node;
    // blockedV[i * ny + j]: the step from ys[j] to ys[j + 1] on line xs[i]
    boolean[] blockedH = new boolean[nx * ny];
    boolean[] blockedV = new boolean[nx * ny];
    for (Rect r : obstacles) {
      double left = r.getX() - nodeDistance;
      double right = r.getX() + r.getWidth() + nodeDistance;
      double top = r.getY() - nodeDistance;
      double bottom = r.getY() + r.getHeight() + nodeDistance;
      // Only lines strictly between the widened top and bottom are blocked, so a line exactly on
      // an edge stays open. Blocking starts one step before the first x past left, the step that
      // enters the box. With left 10, right 30 and xs 0, 10, 20, 30, 40, steps 10 to 20 and 20 to
      // 30 are blocked; with xs 0 and 40 only, the single step that jumps the box is blocked.
      for (int j = above(ys, top); j < ny && ys[j] < bottom; j++) {
        for (int i = Math.max(0, above(xs, left) - 1); i < nx - 1 && xs[i] < right; i++) {
          blockedH[j * nx + i] = true;
        }
      }
      for (int i = above(xs, left); i < nx && xs[i] < right; i++) {
        for (int j = Math.max(0, above(ys, top) - 1); j < ny - 1 && ys[j] < bottom; j++) {
          blockedV[i * ny + j] = true;
        }
      }
    }
    // Dijkstra over (point, direction of the last step): 0 horizontal, 1 vertical
    int start = Arrays.binarySearch(ys, from.y) * nx + Arrays.binarySearch(xs, from.x);
    int goal = Arrays.binarySearch(ys, to.y) * nx + Arrays.binarySearch(xs, to.x);
    double[] cost = new double[nx * ny * 2];
    int[] previous = new int[nx * ny * 2];
    Arrays.fill(cost, Double.MAX_VALUE);
    PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
    for (int d = 0; d < 2; d++) {
      // Both directions are seeded at cost 0, so the first step never pays a bend.
      cost[start * 2 + d] = 0;
      previous[start * 2 + d] = -1;
      queue.add(new double[] {0, start * 2 + d});
    }
    int reached = -1;
    while (!queue.isEmpty()) {
      double[] entry = queue.poll();
      int state = (int) entry[1];
      // An entry is stale when a cheaper cost for its state was found after it was queued;
      // skipping it means queued costs never need lowering.
      if (entry[0] > cost[state]) {
        continue;
      }
      int point = state / 2;
      // The first goal state taken from the queue has the least cost over both directions.
      if (point == goal) {
        reached = state;
        break;
      }
      int i = point % nx;
      int j = point / nx;
      int[][] steps = {{i - 1, j, 0}, {i + 1, j, 0}, {i, j - 1, 1}, {i, j + 1, 1}};
      for (int[] step : steps) {
        int si = step[0];
        int sj = step[1];
        if (si < 0 || sj < 0 || si >= nx || sj >= ny) {
          continue;
        }
        // The blocked index uses the lower of the two points, matching how the steps were marked.
        if (step[2] == 0 ? blockedH[j * nx + Math.min(i, si)] : blockedV[i * ny + Math.min(j, sj)]) {
          continue;
        }
        int next = (sj * nx + si) * 2 + step[2];
        // Each step costs its length, plus 20 when it turns from the last direction. Each crossing
        // adds edgeCrossingCost bends, so a cost of 2 adds 40 per segment crossed.
        double c = entry[0] + Math.abs(xs[si] - xs[i]) + Math.abs(ys[sj] - ys[j])
            + (state % 2 == step[2] ? 0 : BEND_COST);
        if (edgeCrossingCost > 0) {
          c += edgeCrossingCost * BEND_COST * crossings(xs[i], ys[j], xs[si], ys[sj]);
        }
        if (c < cost[next]) {
          cost[next] = c;
          previous[next] = state;
          queue.add(new double[] {c, next});
        }
      }
    }
    if (reached < 0) {
      return null;
    }
    List<Point> path = new ArrayList<>();
    // Follows previous from the goal back to the -1 of a start state, so the points come goal
    // first and are reversed at the end.
    for (int state = reached; state >= 0; state = previous[state]) {
      int point = state / 2;
      // When the newest point is in line with the two before it, the middle point is no corner and
      // is replaced: (0, 0), (10, 0), (20, 0) becomes (0, 0), (20, 0).
      Point p = new Point(xs[point % nx], ys[point / nx]);
      // keep the corners only
      if (path.size() >= 2 && inLine(path.get(path.size() - 2), path.get(path.size() - 1), p)) {
        path.set(path.size() - 1, p);
      } else if (path.isEmpty() || !path.get(path.size() - 1).equals(p)) {
        path.add(p);
      }
    }
    Collections.reverse(path);
    return path;
  }

  private static boolean inLine(Point a, Point b, Point c) {
    return (a.x == b.x && b.x == c.x) || (a.y == b.y && b.y == c.y);
  }

  /** The index of the first value above the bound. */
  private static int above(double[] values, double bound) {
    int index = Arrays.binarySearch(values, bound);
    // A value equal to the bound is skipped: values 0, 10, 20 give 2 for bound 10 and for bound
    // 15, and 0 for bound -5.
    return index >= 0 ? index + 1 : -index - 1;
  }

  private static double[] toArray(TreeSet<Double> values) {
    // The TreeSet iterates in ascending order, so the array comes out sorted, as the binary
    // searches need.
    double[] array = new double[values.size()];
    int i = 0;
    for (double v : values) {
      array[i++] = v;
    }
    return array;
  }
}
