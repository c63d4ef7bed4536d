/*
 * Nudges apart parallel segments of different edges that lie too close, moving each only across
 * its own direction. doLayout takes the simplified orthogonal paths and alternates horizontal and
 * vertical passes of spread, which joins conflicting segments into channels with a union-find and
 * hands each channel to place; place tries coordinates nearest an evenly spaced ideal and keeps
 * the first one fits accepts. Segments hold the very path lists they were cut from, so move edits
 * the paths directly, and the stuck edge and index pairs last across all passes of one doLayout
 * call.
 */
package app.layout.routing;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.NodeCursor;
import app.layout.EdgeLayout;
import app.layout.Graph;
import app.layout.Layouter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Spreads the orthogonal segments that share a channel: segments of different edges that run the
 * same way, side by side over a common stretch, closer than the minimum distance. The segments of
 * one channel are laid out at least the minimum distance apart around their middle; a segment moves
 * across its own direction and its neighbours grow or shrink with it. With grid routing the
 * segments between two bends move onto the grid, the distance rounded up to a multiple of the grid
 * spacing, while the first and last segment of an edge stay anywhere on the side of their node. A
 * segment that finds no free place nearby, one where it would run through no node, turn no
 * neighbour round and keep the ends of its edge on the sides of their nodes, keeps its place from
 * then on. It moves the edges that the data provider under its key marks, or every edge when there
 * is no such provider; the paths of the others are only kept clear of.
 */
public class RouteDescriptor implements Layouter {
  private static final double EPS = 1e-6;

  private Object key;
  private double minimumDistance = 10;
  private boolean activateGridRouting;
  private double gridSpacing = 20;

  public void setKey(Object key) {
    this.key = key;
  }

  public void setMinimumDistance(double minimumDistance) {
    this.minimumDistance = minimumDistance;
  }

  public void setActivateGridRouting(boolean activateGridRouting) {
    this.activateGridRouting = activateGridRouting;
  }

  public void setGridSpacing(double gridSpacing) {
    this.gridSpacing = gridSpacing;
  }

  public boolean canLayout(Graph graph) {
    return true;
  }

  public void doLayout(Graph graph) {
    EdgeGridState scope = key == null ? null : graph.getDataProvider(key);
    Map<Edge, List<Point>> paths = new LinkedHashMap<>();
    Map<Edge, Boolean> movable = new HashMap<>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      // Other paths are skipped entirely: they are neither moved nor kept clear of.
      List<Point> path = simplify(pathOf(graph, edge));
      if (isOrthogonal(path)) {
        paths.put(edge, path);
        movable.put(edge, scope == null || scope.getBool(edge));
      }
    }
    List<Rect> boxes = new ArrayList<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      boxes.add(graph.rectOf(nc.node()));
    }
    boolean grid = activateGridRouting && gridSpacing > 0;
    // Example: distance 10 with grid 20 gives a step of 20 and distance 30 gives 40; at distance
    // 20, EPS keeps rounding error from pushing the step to 40.
    double step = grid ? Math.max(1, Math.ceil(minimumDistance / gridSpacing - EPS)) * gridSpacing
        : minimumDistance;
    // Copies, because spread edits the lists in paths in place.
    Map<Edge, List<Point>> before = new HashMap<>();
    for (Map.Entry<Edge, List<Point>> entry : paths.entrySet()) {
      before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
    }
    // segments, as edge and index, that found no place and stay where they are
    Set<List<Object>> stuck = new HashSet<>();
    // moving the segments of one direction stretches those of the other: repeat until nothing moves
    for (int round = 0; round < 4; round++) {
      // At most four rounds; stuck indexes stay valid throughout because moving replaces points
      // but never adds or removes any.
      boolean moved = spread(graph, paths, movable, stuck, boxes, true, step, grid);
      moved |= spread(graph, paths, movable, stuck, boxes, false, step, grid);
      if (!moved) {
        break;
      }
    }
    for (Map.Entry<Edge, List<Point>> entry : paths.entrySet()) {
      if (movable.get(entry.getKey()) && !entry.getValue().equals(before.get(entry.getKey()))) {
        setPath(graph, entry.getKey(), entry.getValue());
      }
    }
  }

  /** A segment of a path: points index and index + 1, and its coordinate across its direction. */
  private static final class Segment {
    final Edge edge;
    final List<Point> path;
    final int index;
    final boolean horizontal;
    final double low;
    final double high;
    /**
     * low and high stay fixed; that holds within one pass, which only moves segments of this
     * direction, across it.
     */
    double at;
    /**
     * True for obstacles: segments of fixed edges, stuck ones, ones outside every channel and
     * members already settled.
     */
    boolean placed;

    Segment(Edge edge, List<Point> path, int index, boolean horizontal) {
      this.edge = edge;
      this.path = path;
      this.index = index;
      this.horizontal = horizontal;
      Point p = path.get(index);
      Point q = path.get(index + 1);
      this.low = horizontal ? Math.min(p.x, q.x) : Math.min(p.y, q.y);
      this.high = horizontal ? Math.max(p.x, q.x) : Math.max(p.y, q.y);
      this.at = horizontal ? p.y : p.x;
    }

    boolean sharesStretch(Segment other) {
      // Meeting only end to end, as 0..50 and 50..100, is no shared stretch.
      return Math.min(high, other.high) - Math.max(low, other.low) > EPS;
    }

    /**
     * Orders segments that lie together: at each end where the path turns, the segment that reaches
     * further out should lie further from the side it turns to, so that the two do not cross.
     */
    double turns() {
      // Used only to break ties of at in the sort; see the example in turn.
      double key = 0;
      if (index > 0) {
        key -= turn(path.get(index), path.get(index + 1), path.get(index - 1));
      }
      if (index + 2 < path.size()) {
        key -= turn(path.get(index + 1), path.get(index), path.get(index + 2));
      }
      return key;
    }

    /** The side the path turns to at the end, times how far out along the segment the end lies. */
    private double turn(Point end, Point other, Point next) {
      double side = Math.signum(horizontal ? next.y - end.y : next.x - end.x);
      // Example: horizontal segment (0, 10) to (50, 10) whose path goes on to (50, 30): side +1,
      // out 50, so turns gives -50 and sorts this segment before one with key 0 at the same y.
      double out = horizontal ? end.x * Math.signum(end.x - other.x) : end.y * Math.signum(end.y - other.y);
      return side * out;
    }
  }

  private boolean spread(Graph graph, Map<Edge, List<Point>> paths, Map<Edge, Boolean> movable,
      Set<List<Object>> stuck, List<Rect> boxes, boolean horizontal, double step, boolean grid) {
    List<Segment> segments = new ArrayList<>();
    for (Map.Entry<Edge, List<Point>> entry : paths.entrySet()) {
      List<Point> path = entry.getValue();
      for (int i = 0; i + 1 < path.size(); i++) {
        Point p = path.get(i);
        Point q = path.get(i + 1);
        if (horizontal ? p.y == q.y : p.x == q.x) {
          Segment s = new Segment(entry.getKey(), path, i, horizontal);
          // Segments of fixed edges are collected too, as obstacles that never move.
          s.placed = !movable.get(s.edge) || stuck.contains(List.of(s.edge, i));
          segments.add(s);
        }
      }
    }
    // the channels: segments joined by conflicts, at least one of each pair movable
    int n = segments.size();
    int[] channel = new int[n];
    for (int i = 0; i < n; i++) {
      channel[i] = i;
    }
    boolean[] conflict = new boolean[n];
    for (int i = 0; i < n; i++) {
      for (int j = i + 1; j < n; j++) {
        Segment a = segments.get(i);
        Segment b = segments.get(j);
        // At least one side must be movable, so fixed or stuck segments that already lie too close
        // are left alone.
        if (a.edge != b.edge && (!a.placed || !b.placed) && Math.abs(a.at - b.at) < minimumDistance - EPS
            && a.sharesStretch(b)) {
          conflict[i] = true;
          conflict[j] = true;
          // A fixed segment close to two movable ones links them into one channel without being
          // moved itself.
          channel[find(channel, i)] = find(channel, j);
        }
      }
    }
    Map<Integer, List<Segment>> channels = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      if (conflict[i] && !segments.get(i).placed) {
        channels.computeIfAbsent(find(channel, i), c -> new ArrayList<>()).add(segments.get(i));
      }
    }
    // a segment outside every channel stays where it is
    for (Segment s : segments) {
      // Channel members become obstacles one by one as place settles them, so later channels keep
      // clear of earlier ones.
      s.placed = true;
    }
    for (List<Segment> members : channels.values()) {
      for (Segment s : members) {
        s.placed = false;
      }
    }
    boolean moved = false;
    for (List<Segment> members : channels.values()) {
      // Ideals rise with the index, so sorting by coordinate keeps the members' order across the
      // channel; ties fall back to turns, then to the stretch start.
      members.sort(Comparator.comparingDouble((Segment s) -> s.at).thenComparingDouble(Segment::turns)
          .thenComparingDouble(s -> s.low));
      double[] was = new double[members.size()];
      for (int m = 0; m < members.size(); m++) {
        was[m] = members.get(m).at;
      }
      place(graph, members, segments, stuck, boxes, step, grid);
      for (int m = 0; m < members.size(); m++) {
        // Any shift, however small, asks for another round.
        moved |= members.get(m).at != was[m];
      }
    }
    return moved;
  }

  /**
   * Lays out the segments of a channel. A segment that finds no place stays where it is, from now
   * on.
   */
  private void place(Graph graph, List<Segment> members, List<Segment> segments, Set<List<Object>> stuck,
      List<Rect> boxes, double step, boolean grid) {
    double middle = 0;
    for (Segment s : members) {
      middle += s.at;
    }
    middle /= members.size();
    // Example: at 100, 104 and 108 with step 10 give middle 104, first 94 and ideals 94, 104 and
    // 114.
    double first = middle - (members.size() - 1) / 2.0 * step;
    for (int m = 0; m < members.size(); m++) {
      Segment s = members.get(m);
      // the ends of an edge stay on the sides of its nodes, on the grid or not
      boolean onGrid = grid && s.index > 0 && s.index < s.path.size() - 2;
      // Off the grid, and for end segments, places lie half the minimum distance apart; otherwise
      // one grid spacing apart.
      double unit = onGrid ? gridSpacing : minimumDistance / 2;
      double ideal = onGrid ? Math.round((first + m * step) / gridSpacing) * gridSpacing : first + m * step;
      // the places around the ideal one, and those right beside the segments already in place
      List<Double> places = new ArrayList<>();
      // Example: three members, step 10, unit 5: reach is ceil(40 / 5) = 8, so 17 places from
      // ideal - 40 to ideal + 40.
      int reach = (int) Math.ceil((members.size() + 1) * step / unit);
      for (int k = -reach; k <= reach; k++) {
        places.add(ideal + k * unit);
      }
      for (Segment other : segments) {
        if (other.placed && other.edge != s.edge && other.sharesStretch(s)) {
          double below = other.at - minimumDistance;
          double above = other.at + minimumDistance;
          // EPS keeps a spot already on a grid line from moving a full spacing away.
          places.add(onGrid ? Math.floor(below / gridSpacing + EPS) * gridSpacing : below);
          places.add(onGrid ? Math.ceil(above / gridSpacing - EPS) * gridSpacing : above);
        }
      }
      // Nearest the ideal first; of two equally near, the lower coordinate.
      places.sort(Comparator.comparingDouble((Double at) -> Math.abs(at - ideal)).thenComparingDouble(at -> at));
      boolean found = false;
      for (double at : places) {
        if (fits(graph, s, at, segments, boxes)) {
          move(s, at);
          found = true;
          break;
        }
      }
      // The segment keeps its coordinate and from now on counts as fixed in every pass.
      if (!found) {
        stuck.add(List.of(s.edge, s.index));
      }
      // Placed even when stuck, so the next members keep clear of where it stayed.
      s.placed = true;
    }
  }

  private static int find(int[] parent, int i) {
    // Path halving: each step points an index at its grandparent; the root is the index that is
    // its own parent.
    while (parent[i] != i) {
      parent[i] = parent[parent[i]];
      i = parent[i];
    }
    return i;
  }

  /** Whether the segment may lie at the coordinate. */
  private boolean fits(Graph graph, Segment s, double at, List<Segment> segments, List<Rect> boxes) {
    for (Segment other : segments) {
      // Unplaced members of the channel are skipped; each is checked against this one when its own
      // turn comes.
      if (other.placed && other.edge != s.edge && Math.abs(other.at - at) < minimumDistance - EPS
          && other.sharesStretch(s)) {
        return false;
      }
    }
    List<Point> path = s.path;
    int last = path.size() - 2;
    // an end segment stays on the side of its node
    if (s.index == 0 && !inside(graph.rectOf(s.edge.source()), s.horizontal, at)) {
      return false;
    }
    if (s.index == last && !inside(graph.rectOf(s.edge.target()), s.horizontal, at)) {
      return false;
    }
    // A copy, so a rejected place leaves the path as it was.
    List<Point> moved = new ArrayList<>(path);
    moved.set(s.index, shift(path.get(s.index), s.horizontal, at));
    moved.set(s.index + 1, shift(path.get(s.index + 1), s.horizontal, at));
    // the neighbours keep their direction and some length
    if (s.index > 0 && !sameWay(path.get(s.index - 1), path.get(s.index), moved.get(s.index))) {
      return false;
    }
    if (s.index < last && !sameWay(path.get(s.index + 2), path.get(s.index + 1), moved.get(s.index + 1))) {
      return false;
    }
    // Only the moved segment and its two neighbours changed; they are tested against every node
    // box, the edge's own end nodes included.
    for (int i = Math.max(0, s.index - 1); i <= Math.min(last, s.index + 1); i++) {
      for (Rect box : boxes) {
        if (crosses(moved.get(i), moved.get(i + 1), box)) {
          return false;
        }
      }
    }
    return true;
  }

  private static boolean inside(Rect box, boolean horizontal, double at) {
    // Strict bounds. Example: a box with y 0..40 keeps a horizontal end segment only for 0 < at <
    // 40.
    return horizontal ? at > box.getY() && at < box.getY() + box.getHeight()
        : at > box.getX() && at < box.getX() + box.getWidth();
  }

  /** Whether the step from the fixed point to the moved one runs the way the one to old did. */
  private static boolean sameWay(Point fixed, Point old, Point moved) {
    // One of the two differences is zero on an axis-parallel step, so each sum is a signed length.
    // Example: fixed (0, 0), old (0, 20), moved (0, -5): 20 times -5 is negative, so false; a zero
    // length fails too.
    double was = old.x - fixed.x + old.y - fixed.y;
    double is = moved.x - fixed.x + moved.y - fixed.y;
    return was * is > 0;
  }

  private static Point shift(Point p, boolean horizontal, double at) {
    return horizontal ? new Point(p.x, at) : new Point(at, p.y);
  }

  private static void move(Segment s, double at) {
    s.path.set(s.index, shift(s.path.get(s.index), s.horizontal, at));
    // Writes into the shared list, so the edge's entry in paths changes at once.
    s.path.set(s.index + 1, shift(s.path.get(s.index + 1), s.horizontal, at));
    s.at = at;
  }

  // paths, shared with the strategies

  /** The path of the edge in graph coordinates: source point, bends, target point. */
  static List<Point> pathOf(Graph graph, Edge edge) {
    List<Point> path = new ArrayList<>();
    path.add(graph.getSourcePointAbs(edge));
    path.addAll(graph.getPoints(edge));
    path.add(graph.getTargetPointAbs(edge));
    return path;
  }

  /** Gives the edge the path, from its source point through its bends to its target point. */
  static void setPath(Graph graph, Edge edge, List<Point> path) {
    Point from = graph.getCenter(edge.source());
    Point to = graph.getCenter(edge.target());
    Point first = path.get(0);
    Point last = path.get(path.size() - 1);
    EdgeLayout layout = graph.getEdgeLayout(edge);
    // Old bends are cleared so the new path replaces them instead of extending them.
    layout.getPoints().clear();
    layout.getPoints().addAll(path.subList(1, path.size() - 1));
    // Ends are stored relative to the node centres. Example: centre (50, 50) and first point (70,
    // 50) give source point (20, 0).
    layout.setSourcePoint(new Point(first.x - from.x, first.y - from.y));
    layout.setTargetPoint(new Point(last.x - to.x, last.y - to.y));
  }

  /** The path without repeated points and without points amid a straight stretch. */
  static List<Point> simplify(List<Point> path) {
    List<Point> result = new ArrayList<>();
    for (Point p : path) {
      if (!result.isEmpty() && result.get(result.size() - 1).equals(p)) {
        continue;
      }
      int size = result.size();
      // Example: (0, 0), (10, 0), (30, 0) become (0, 0), (30, 0), while (0, 0), (10, 0), (5, 0)
      // keep all three because the run turns back.
      if (size >= 2 && between(result.get(size - 2), result.get(size - 1), p)) {
        result.set(size - 1, p);
      } else {
        result.add(p);
      }
    }
    // So a non-empty result has at least two points; an empty path stays empty.
    if (result.size() == 1) {
      result.add(result.get(0));
    }
    return result;
  }

  /** Whether b lies on the straight axis-parallel stretch from a to c. */
  private static boolean between(Point a, Point b, Point c) {
    return (a.x == b.x && b.x == c.x && (b.y - a.y) * (c.y - b.y) > 0)
        || (a.y == b.y && b.y == c.y && (b.x - a.x) * (c.x - b.x) > 0);
  }

  static boolean isOrthogonal(List<Point> path) {
    // An empty or one-point path counts as orthogonal.
    for (int i = 0; i + 1 < path.size(); i++) {
      if (path.get(i).x != path.get(i + 1).x && path.get(i).y != path.get(i + 1).y) {
        return false;
      }
    }
    return true;
  }

  /** Whether the axis-parallel segment from p to q runs through the inside of the box. */
  static boolean crosses(Point p, Point q, Rect box) {
    // Strict comparisons, so a segment along a border or touching a corner does not count.
    // Example: box 0..10 by 0..10 is crossed by (5, -5) to (5, 5) but not by (10, -5) to (10, 5).
    return Math.max(p.x, q.x) > box.getX() && Math.min(p.x, q.x) < box.getX() + box.getWidth()
        && Math.max(p.y, q.y) > box.getY() && Math.min(p.y, q.y) < box.getY() + box.getHeight();
  }

  /** How often the axis-parallel segment from p to q crosses one of the segments, x1 y1 x2 y2. */
  static int crossings(Point p, Point q, List<double[]> segments) {
    int count = 0;
    for (double[] s : segments) {
      // Only perpendicular pairs count, and only when they cross strictly inside both; parallel
      // overlaps and meeting at an end do not. Example: (0, 0) to (100, 0) crosses (50, -10, 50,
      // 10) but not (100, -10, 100, 10).
      if (p.y == q.y && s[0] == s[2] && between(p.x, s[0], q.x) && between(s[1], p.y, s[3])) {
        count++;
      } else if (p.x == q.x && s[1] == s[3] && between(p.y, s[1], q.y) && between(s[0], p.x, s[2])) {
        count++;
      }
    }
    return count;
  }

  private static boolean between(double a, double b, double c) {
    // The order of a and c does not matter; b on either end counts as outside.
    return Math.min(a, c) < b && b < Math.max(a, c);
  }

  /** Adds the segments of the path, x1 y1 x2 y2, to the list. */
  static void addSegments(List<Point> path, List<double[]> segments) {
    for (int i = 0; i + 1 < path.size(); i++) {
      Point p = path.get(i);
      Point q = path.get(i + 1);
      // The list only grows; nothing already in it is removed.
      segments.add(new double[] {p.x, p.y, q.x, q.y});
    }
  }
}
