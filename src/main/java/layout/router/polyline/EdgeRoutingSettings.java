/*
 * Holds the router's settings and runs it in doLayout. It builds a DiagramView and records the
 * tracks and shared ports of the edges that keep their paths. It then routes the others in one
 * pass, or two with rerouting, and writes the paths back. Each edge comes from an A* search over
 * states made of a cell and the direction the path entered it. build turns that search result into
 * bends, picking each segment's track and possibly reusing bends shared in its group. The
 * PolylineRouteCache sees every routed edge and bundles the groups after each pass.
 */
package layout.router.polyline;

import app.geom.Point;
import app.geom.Rect;
import app.geom.RectUtil;
import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.EdgeList;
import app.graph.Node;
import app.layout.EdgeLayout;
import app.layout.Graph;
import app.layout.LayoutKeys;
import app.layout.LayoutKeys2;
import app.layout.Layouter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * The polyline edge router and its settings. It routes the edges in its scope around the nodes: 0
 * routes every edge, 2 the edges the {@link LayoutKeys2#selectedEdgesKey} provider marks and 4 the
 * edges at a node the {@link LayoutKeys2#selectedNodesKey} provider marks (without such a provider,
 * every edge); the other edges keep their paths.
 * <p>
 * Each edge gets the path of least cost through the cells of a {@link DiagramView}: its length, a
 * bend cost for each turn and the costs of its {@link CostWeights} for each edge it crosses and each
 * node it runs through or passes closer than the node to edge distance. The path leaves and enters
 * its nodes straight, at least the first and last segment length of its {@link SpacingSettings}
 * away from them and the node corner distance away from their corners, may be monotonic, and its
 * segments run at least the edge to edge distance away from the segments of other edges where the
 * room allows, on the lines of the grid when there is one. Edges that share a port (the
 * {@link LayoutKeys#SOURCE_PORT_KEY} or {@link LayoutKeys#TARGET_PORT_KEY} providers give them the same
 * port) leave it together, with {@link PolylineRouteCache}. On a view graph the labels of the
 * nodes, and those of the edges that keep their paths, may count as obstacles. A monotonic path, one
 * that never steps away from its target vertically (1) or horizontally (2) or both (3), gives way to
 * a free one when it would come closer to a node than the node to edge distance. With rerouting, a
 * second pass routes the edges that cross others again; with polyline routing the corners of the
 * paths are cut by diagonal segments of the preferred segment length where there is room. No edge is
 * routed after the maximal duration, in milliseconds, is over.
 */
public class EdgeRoutingSettings implements Layouter {
  public static boolean alternateFlow;
  /** Key of the provider that gives each edge of a group of edges sharing a port its {@link EdgeGroup}. */
  public static final Object GROUP_KEY = "EdgeRoutingSettings.GROUP_KEY";
  /** Key of the provider that gives each edge its {@link SpacingSettings}. */
  public static final Object EDGE_LAYOUT_DESCRIPTOR_KEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
  /** The cost of a bend, in the units of length. */
  private static final double BEND = 20;
  /**
   * Indexed by direction in the order of Bend.Direction (east, south, west, north); y grows
   * downward, so south steps one row down.
   */
  private static final int[] DX = {1, 0, -1, 0};
  private static final int[] DY = {0, 1, 0, -1};

  /**
   * 0 by default, which routes every edge; values other than 2 and 4 do the same.
   */
  private byte scope;
  private final SpacingSettings spacing = new SpacingSettings();
  private GridParameters grid;
  private double nodeToEdgeDistance = 10;
  private boolean considerNodeLabels;
  private boolean considerEdgeLabels;
  private boolean enableRerouting;
  private boolean enablePolylineRouting;
  private double preferredSegmentLength = 30;
  /**
   * Long.MAX_VALUE means no limit; doLayout guards the sum with the start time against overflow.
   */
  private long maximalDuration = Long.MAX_VALUE;

  public byte getScope() {
    return scope;
  }

  public void setScope(byte scope) {
    this.scope = scope;
  }

  /** The settings of the edges that the {@link #EDGE_LAYOUT_DESCRIPTOR_KEY} provider gives none. */
  public SpacingSettings getSpacing() {
    return spacing;
  }

  /**
   * Returns the same object as getSpacing, so changes made through either show in both.
   */
  public SpacingSettings getDefaultEdgeLayoutDescriptor() {
    return spacing;
  }

  public SpacingSettings getEdgeLayoutDescriptor(Edge edge) {
    // Looked up on the edge's own container on each call; without a provider or an entry, the
    // default settings apply.
    EdgeGridState descriptors = edge.getContainer().getDataProvider(EDGE_LAYOUT_DESCRIPTOR_KEY);
    Object descriptor = descriptors == null ? null : descriptors.get(edge);
    return descriptor == null ? spacing : (SpacingSettings) descriptor;
  }

  /** The grid, or null. */
  public GridParameters getGrid() {
    return grid;
  }

  public void setGrid(GridParameters grid) {
    this.grid = grid;
  }

  public double getNodeToEdgeDistance() {
    return nodeToEdgeDistance;
  }

  public void setNodeToEdgeDistance(double distance) {
    nodeToEdgeDistance = distance;
  }

  public boolean getConsiderNodeLabels() {
    return considerNodeLabels;
  }

  public void setConsiderNodeLabels(boolean consider) {
    considerNodeLabels = consider;
  }

  public boolean getConsiderEdgeLabels() {
    return considerEdgeLabels;
  }

  public void setConsiderEdgeLabels(boolean consider) {
    considerEdgeLabels = consider;
  }

  public boolean getEnableRerouting() {
    return enableRerouting;
  }

  public void setEnableRerouting(boolean enable) {
    enableRerouting = enable;
  }

  public void setEnablePolylineRouting(boolean enable) {
    enablePolylineRouting = enable;
  }

  public double getPreferredSegmentLength() {
    return preferredSegmentLength;
  }

  public void setPreferredSegmentLength(double length) {
    preferredSegmentLength = length;
  }

  public void setMaximalDuration(long duration) {
    maximalDuration = duration;
  }

  /** Whether the edge is out of scope, so that it keeps its path. */
  public boolean isFixed(Edge edge, Container graph) {
    // Scope 2 fixes an edge the provider leaves unmarked, and scope 4 fixes it only if neither end
    // is marked; without the provider nothing is fixed.
    if (scope == 2 || scope == 4) {
      EdgeGridState selected = graph.getDataProvider(scope == 2 ? LayoutKeys2.selectedEdgesKey : LayoutKeys2.selectedNodesKey);
      return selected != null && (scope == 2 ? !selected.getBool(edge)
          : !selected.getBool(edge.source()) && !selected.getBool(edge.target()));
    }
    return false;
  }

  public boolean canLayout(Graph graph) {
    return true;
  }

  public void doLayout(Graph graph) {
    long start = System.currentTimeMillis();
    // start + maximalDuration would overflow for durations near Long.MAX_VALUE, so such durations
    // give no deadline.
    long deadline = maximalDuration > Long.MAX_VALUE - start ? Long.MAX_VALUE : start + maximalDuration;
    DiagramView view = new DiagramView(graph, this);
    PolylineRouteCache cache = new PolylineRouteCache();
    // release sits in the finally block, so it runs even when routing throws.
    cache.initialize(view);
    try {
      EdgeList routed = new EdgeList();
      // Fixed edges go first, so their tracks and ports are in the view before any edge is routed,
      // and the search counts crossings with them.
      for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
        Edge edge = ec.current();
        if (isFixed(edge, graph)) {
          view.addTracks(edge, pathOf(graph, edge));
          keepPort(view, edge);
        } else {
          routed.add(edge);
        }
      }
      RoutingContext context = new RoutingContext(view, routed, new RoutingContext.Paths());
      runPass(view, cache, context, deadline);
      Map<Edge, BendPath> paths = context.getCurrentPaths().paths;
      // Only edges whose new path crosses another track are routed again; the second pass takes
      // the first pass's paths as its previous paths.
      if (enableRerouting) {
        EdgeList crossing = new EdgeList();
        for (Edge edge : routed) {
          if (paths.containsKey(edge) && view.crossings(edge, points(paths.get(edge))) > 0) {
            crossing.add(edge);
          }
        }
        RoutingContext second = new RoutingContext(view, crossing, context.getCurrentPaths());
        runPass(view, cache, second, deadline);
        // Paths of the second pass replace those of the first, and edges it did not reach keep
        // their first path.
        paths.putAll(second.getCurrentPaths().paths);
      }
      // Only edges with a computed path are written; fixed, unroutable and skipped edges keep
      // their geometry.
      for (Map.Entry<Edge, BendPath> entry : paths.entrySet()) {
        write(view, entry.getKey(), points(entry.getValue()));
      }
    } finally {
      cache.release();
    }
  }

  private void runPass(DiagramView view, PolylineRouteCache cache, RoutingContext context, long deadline) {
    // Called once per pass, before any edge, with that pass's context.
    cache.updateGroupSpans(context);
    // The deadline is checked before each edge, so every edge after it is skipped.
    for (EdgeCursor ec = context.edges(); ec.valid() && System.currentTimeMillis() <= deadline; ec.next()) {
      Edge edge = ec.current();
      context.setCurrentEdge(edge);
      cache.updateCurrentGroup(context);
      // The edge's old tracks go first, so it neither avoids nor crosses its own earlier path.
      view.removeTracks(edge);
      BendPath path = route(view, cache, edge);
      if (path != null) {
        context.getCurrentPaths().paths.put(edge, path);
        cache.onEdgeChanged(context);
      }
      // An edge without a new path puts back the tracks of its previous path, or else of its graph
      // path, so later edges still avoid it.
      BendPath current = path != null ? path : context.getPreviousPaths().getPath(edge);
      view.addTracks(edge, current != null ? points(current) : pathOf(view.getGraph(), edge));
    }
    // Runs after all single routes, so the bundling sees every path of the pass.
    cache.routeGroups(context);
    // bundling may have moved bends of the group paths
    EdgeGridState groups = view.getGraph().getDataProvider(GROUP_KEY);
    for (Map.Entry<Edge, BendPath> entry : context.getCurrentPaths().paths.entrySet()) {
      if (groups != null && groups.get(entry.getKey()) != null) {
        view.removeTracks(entry.getKey());
        view.addTracks(entry.getKey(), points(entry.getValue()));
      }
    }
  }

  /** The path of the edge as the graph holds it. */
  private static List<Point> pathOf(Graph graph, Edge edge) {
    List<Point> points = new ArrayList<>();
    // Source and target points are absolute here, unlike the relative ones that write stores.
    points.add(graph.getSourcePointAbs(edge));
    points.addAll(graph.getPoints(edge));
    points.add(graph.getTargetPointAbs(edge));
    return points;
  }

  /** The points of the path, without repeated points and without points inside straight runs. */
  private static List<Point> points(BendPath path) {
    List<Point> points = new ArrayList<>();
    for (int i = 0; i < path.bendCount(); i++) {
      Point p = new Point(path.getBend(i).x, path.getBend(i).y);
      // A bend at the same place as the one before adds nothing.
      if (!points.isEmpty() && points.get(points.size() - 1).equals(p)) {
        continue;
      }
      int n = points.size();
      // When the new point lines up with the last two on x or on y, the middle one is replaced:
      // (0,0), (10,0), (20,0) keeps (0,0) and (20,0).
      if (n >= 2 && (points.get(n - 2).x == p.x && points.get(n - 1).x == p.x
          || points.get(n - 2).y == p.y && points.get(n - 1).y == p.y)) {
        points.set(n - 1, p);
      } else {
        points.add(p);
      }
    }
    return points;
  }

  /**
   * Lets the routed edges of the group of a fixed edge start where the fixed edge leaves its port,
   * if it leaves its source's box straight.
   */
  private static void keepPort(DiagramView view, Edge edge) {
    Graph graph = view.getGraph();
    EdgeGridState groups = graph.getDataProvider(GROUP_KEY);
    EdgeGridState ports = graph.getDataProvider(LayoutKeys.SOURCE_PORT_KEY);
    EdgeGroup group = groups == null ? null : (EdgeGroup) groups.get(edge);
    List<Point> path = pathOf(graph, edge);
    Point a = path.get(0);
    Point b = path.get(1);
    // Only a first segment that is axis-parallel and not empty gives a direction in which to leave
    // the port.
    if (group == null || a.x != b.x && a.y != b.y || a.equals(b)) {
      return;
    }
    // Maps the first segment to a direction index: right 0, down 1, left 2, up 3.
    int dir = a.y == b.y ? (b.x > a.x ? 0 : 2) : (b.y > a.y ? 1 : 3);
    // Stepping 1e-6 past the point picks the cell the edge enters, even when the point lies on a
    // grid line. There cellAt alone would pick the cell after the line, which is the box's own
    // cell when leaving to the left.
    GridCell cell = view.cellAt(a.x + DX[dir] * 1e-6, a.y + DY[dir] * 1e-6);
    // A port whose first cell lies in the source's box gives no usable start.
    if (cell == null || cell.inside.contains(edge.source())) {
      return;
    }
    // Horizontal directions keep y and vertical ones keep x; the range is that single track.
    double track = dir % 2 == 0 ? a.y : a.x;
    Bend port = new Bend(cell, Bend.Direction.values()[dir], new BendRange(track, track), a.x, a.y, BEND);
    port.setFixed(true);
    EdgeGroup.getFixedBends(group).add(port);
    // The first fixed edge recorded for a port decides its bend, which route then uses as the only
    // start for routed edges of that port.
    view.ports.putIfAbsent(Arrays.asList(edge.source(), ports.get(edge)), port);
  }

  /** Routes the edge; null if it has no path. */
  private BendPath route(DiagramView view, PolylineRouteCache cache, Edge edge) {
    Graph graph = view.getGraph();
    SpacingSettings settings = getEdgeLayoutDescriptor(edge);
    EdgeGridState groups = graph.getDataProvider(GROUP_KEY);
    EdgeGroup group = groups == null ? null : (EdgeGroup) groups.get(edge);
    EdgeGridState ports = graph.getDataProvider(LayoutKeys.SOURCE_PORT_KEY);
    // A key exists only when the source-port provider gives the edge a port; the list makes the
    // node and port pair usable as a map key.
    Object portKey = ports == null || ports.get(edge) == null ? null : Arrays.asList(edge.source(), ports.get(edge));
    Bend port = portKey == null ? null : view.ports.get(portKey);
    List<Bend> shared = new ArrayList<>();
    // These are the bends the current group may share; search makes turns there cheaper and build
    // may reuse them.
    cache.addGroupBends(shared);
    List<int[]> states = search(view, edge, settings, group, groups, shared, port, settings.getMonotonic());
    // A monotonic search that finds nothing, or passes near a foreign obstacle, is run again
    // without the restriction.
    if (settings.getMonotonic() != 0 && (states == null || nearNode(view, edge, states))) {
      // a monotonic path gives way to one that keeps clear of the nodes
      List<int[]> free = search(view, edge, settings, group, groups, shared, port, 0);
      // The free path replaces a failed monotonic one outright, but replaces a near one only if it
      // keeps clear itself; it may be null too.
      if (states == null || !nearNode(view, edge, free)) {
        states = free;
      }
    }
    if (states == null) {
      return null;
    }
    BendPath path = build(view, edge, settings, group, states, shared, port);
    // The first routed edge of a port that has no bend yet supplies its first bend as the port for
    // the later edges.
    if (port == null && portKey != null) {
      view.ports.put(portKey, path.getBend(0));
    }
    return path;
  }

  /** Whether the path comes closer than the node to edge distance to an obstacle other than its ends. */
  private static boolean nearNode(DiagramView view, Edge edge, List<int[]> states) {
    for (int[] state : states) {
      // near holds every owner whose box, widened by the node to edge distance, holds the cell's
      // centre, edge labels included.
      for (Object owner : view.cells[state[0]].near) {
        if (owner != edge.source() && owner != edge.target()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The cells and directions of the path of least cost from the source's box into the target's box,
   * as pairs of the cell's index and the direction in which the path enters it; null if there is
   * none that keeps the monotonic restriction. The path leaves and enters the boxes through cells
   * that reach a side of the box at least the node corner distance away from its corners.
   */
  private List<int[]> search(DiagramView view, Edge edge, SpacingSettings settings, EdgeGroup group,
      EdgeGridState groups, List<Bend> shared, Bend port, int monotonic) {
    Node s = edge.source();
    Node t = edge.target();
    Rect sb = view.boxOf(s);
    Rect tb = view.boxOf(t);
    // The centre-to-centre offsets decide which directions a monotonic path may take.
    double dx = tb.getX() + tb.getWidth() / 2 - sb.getX() - sb.getWidth() / 2;
    double dy = tb.getY() + tb.getHeight() / 2 - sb.getY() - sb.getHeight() / 2;
    CostWeights costs = settings.getCosts();
    int columns = view.xs.length - 1;
    // Four states per cell, one per entry direction: state = cell index × 4 + direction, so cell 7
    // entered heading west is state 30.
    double[] cost = new double[view.cells.length * 4];
    int[] previous = new int[cost.length];
    Arrays.fill(cost, Double.MAX_VALUE);
    // Entries are {priority, state, cost}, where the priority adds the toBox estimate to the cost.
    PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
    for (int[] start : starts(view, sb, port)) {
      GridCell first = view.cells[start[0]];
      // With a port only the monotonic check applies. Otherwise the start cell's span across the
      // leaving direction must share more than a point with the allowed part of the side.
      if (monotone(monotonic, start[1], dx, dy)
          && (port != null || meets(first.across(start[1] % 2 == 0), side(sb, start[1] % 2 == 0, settings.getNodeCorner())))) {
        int state = (start[0] * 4) + start[1];
        cost[state] = 0;
        previous[state] = -1;
        queue.add(new double[] {toBox(first, tb), state, 0});
      }
    }
    while (!queue.isEmpty()) {
      double[] entry = queue.poll();
      int state = (int) entry[1];
      // Stale entries, whose state has since become cheaper, are skipped instead of being removed
      // from the queue.
      if (entry[2] > cost[state]) {
        continue;
      }
      GridCell cell = view.cells[state / 4];
      int dir = state % 4;
      // The goal is any cell inside the target's box, and the first such state polled ends the
      // search.
      if (cell.inside.contains(t)) {
        List<int[]> states = new ArrayList<>();
        // previous is −1 only at the starts, which ends the walk back.
        for (int s2 = state; s2 >= 0; s2 = previous[s2]) {
          states.add(new int[] {s2 / 4, s2 % 4});
        }
        Collections.reverse(states);
        return states;
      }
      for (int next = 0; next < 4; next++) {
        GridCell to = view.cell(cell.column + DX[next], cell.row + DY[next]);
        // A step is refused when it would turn back, leave the grid, enter the source's box
        // (unless it is a loop), or break the monotonic rule. It is also refused when it
        // approaches an end other than straight, turns in a cell near either end, or enters the
        // target's box outside its allowed side part.
        if (next == (dir + 2) % 4 || to == null || to.inside.contains(s) && s != t || !monotone(monotonic, next, dx, dy)
            || !straightAtEnds(to, next, s, sb, t, tb)
            || next != dir && (cell.near.contains(s) || cell.near.contains(t))
            || to.inside.contains(t) && !meets(to.across(next % 2 == 0), side(tb, next % 2 == 0, settings.getNodeCorner()))) {
          continue;
        }
        // The base cost of a step is the Manhattan distance between the cell centres.
        double c = entry[2] + Math.abs(to.xRange.getCenter() - cell.xRange.getCenter())
            + Math.abs(to.yRange.getCenter() - cell.yRange.getCenter());
        // A turn costs BEND, or a shared bend's own cost when one turns the same way in this cell.
        if (next != dir) {
          c += turnCost(cell, next, shared);
        }
        for (Object owner : to.inside) {
          // A cell inside a foreign obstacle costs 10 × 20 × the node factor, which is 600 with
          // the default of 3.
          c += owner != s && owner != t ? 10 * BEND * costs.getNodeCrossingCost() : 0;
        }
        // A cell near a foreign obstacle adds 20 × the node factor; inside cells are near as well,
        // so they cost 660 in all.
        for (Object owner : to.near) {
          c += owner != s && owner != t ? BEND * costs.getNodeCrossingCost() : 0;
        }
        boolean horizontal = next % 2 == 0;
        // Each track across the step's direction from an edge outside the group counts as one
        // crossing, 20 with the default edge factor.
        c += BEND * costs.getEdgeCrossingCost() * others(to.trackEdges(!horizontal), edge, group, groups);
        double e = settings.getEdgeToEdge();
        int parallel = others(to.trackEdges(horizontal), edge, group, groups);
        if (e > 0) {
          // Parallel tracks beyond what fits at the edge to edge distance cost 20 each: a span of
          // 25 at distance 10 fits two, so three other tracks cost 20.
          c += BEND * Math.max(0, parallel - Math.floor(to.across(horizontal).getLength() / e));
        }
        int nextState = (to.row * columns + to.column) * 4 + next;
        // Only a cheaper cost updates the state and queues it again.
        if (c < cost[nextState]) {
          cost[nextState] = c;
          previous[nextState] = state;
          queue.add(new double[] {c + toBox(to, tb), nextState, c});
        }
      }
    }
    return null;
  }

  /** How far the centre of the cell is from the box, along the axes: no path to the box is shorter. */
  private static double toBox(GridCell cell, Rect box) {
    double x = cell.xRange.getCenter();
    double y = cell.yRange.getCenter();
    return Math.max(0, Math.max(box.getX() - x, x - box.getX() - box.getWidth()))
        + Math.max(0, Math.max(box.getY() - y, y - box.getY() - box.getHeight()));
  }

  /**
   * The cells just outside the sides of the source's box, each with the direction away from the box;
   * only the port's when the edge must use a shared port.
   */
  private static List<int[]> starts(DiagramView view, Rect box, Bend port) {
    List<int[]> starts = new ArrayList<>();
    int columns = view.xs.length - 1;
    if (port != null) {
      starts.add(new int[] {port.getCell().row * columns + port.getCell().column, port.getDirection().ordinal()});
      return starts;
    }
    // The box's sides are grid lines, so these searches hit; adding 0.0 matches the view's
    // handling of −0.0.
    int left = Arrays.binarySearch(view.xs, box.getX() + 0.0);
    int right = Arrays.binarySearch(view.xs, box.getX() + box.getWidth() + 0.0);
    int top = Arrays.binarySearch(view.ys, box.getY() + 0.0);
    int bottom = Arrays.binarySearch(view.ys, box.getY() + box.getHeight() + 0.0);
    // For each row beside the box: the cell east of its right side heading east, and the cell west
    // of its left side heading west. The frame lines keep these indexes inside the grid.
    for (int j = top; j < bottom; j++) {
      starts.add(new int[] {j * columns + right, 0});
      starts.add(new int[] {j * columns + left - 1, 2});
    }
    // For each column, the same below and above the box, heading south and north.
    for (int i = left; i < right; i++) {
      starts.add(new int[] {bottom * columns + i, 1});
      starts.add(new int[] {(top - 1) * columns + i, 3});
    }
    return starts;
  }

  /** Whether a step in the direction keeps the monotonic restriction: 1 vertical, 2 horizontal. */
  private static boolean monotone(int monotonic, int dir, double dx, double dy) {
    if (dir % 2 == 0) {
      // Bit 2 restricts horizontal steps and bit 1 vertical ones. A restricted step must head
      // toward the target, so with dx = 0 and bit 2 set no horizontal step is allowed.
      return (monotonic & 2) == 0 || (dir == 0 ? dx > 0 : dx < 0);
    }
    return (monotonic & 1) == 0 || (dir == 1 ? dy > 0 : dy < 0);
  }

  /**
   * Whether the path may step in the direction into the cell: near its own source or target it must
   * run straight away from the source's box or straight into the target's box (a loop either).
   */
  private static boolean straightAtEnds(GridCell to, int dir, Node s, Rect sb, Node t, Rect tb) {
    boolean horizontal = dir % 2 == 0;
    // A cell near the source but outside it is allowed only if the source lies straight behind it,
    // and likewise the target straight ahead.
    boolean leaving = !to.near.contains(s) || to.inside.contains(s) || inLine(to, horizontal, sb, dir, false);
    boolean entering = !to.near.contains(t) || to.inside.contains(t) || inLine(to, horizontal, tb, dir, true);
    // A loop's source and target are one node, so one of the two conditions suffices.
    return s == t ? leaving || entering : leaving && entering;
  }

  /** Whether the box lies straight ahead of (or behind) the cell in the direction. */
  private static boolean inLine(GridCell cell, boolean horizontal, Rect box, int dir, boolean ahead) {
    Interval across = cell.across(horizontal);
    Interval side = horizontal ? new Interval(box.getY(), box.getY() + box.getHeight())
        : new Interval(box.getX(), box.getX() + box.getWidth());
    double boxFrom = horizontal ? box.getX() : box.getY();
    double boxTo = boxFrom + (horizontal ? box.getWidth() : box.getHeight());
    Interval along = horizontal ? cell.xRange : cell.yRange;
    // East and south run toward larger coordinates.
    boolean forward = dir < 2;
    // Ahead in the forward direction means the box begins at or after the cell's far edge; behind
    // means it ends at or before its near edge.
    boolean inFront = forward == ahead ? boxFrom >= along.getMax() : boxTo <= along.getMin();
    // The cell's span across the step must cover the box's side span, within tolerance.
    return across.containsApprox(side) && inFront;
  }

  /** What turning in the cell to the direction costs: the cost of a shared bend that turns there alike. */
  private static double turnCost(GridCell cell, int dir, List<Bend> shared) {
    // The first matching shared bend decides the cost.
    for (Bend bend : shared) {
      if (bend.getCell() == cell && bend.getDirection() == Bend.Direction.values()[dir]) {
        return bend.getCost();
      }
    }
    return BEND;
  }

  /** How many of the edges are neither the edge nor in its group. */
  private static int others(List<Edge> edges, Edge edge, EdgeGroup group, EdgeGridState groups) {
    int count = 0;
    for (Edge other : edges) {
      // Edges of the same group may run together at no cost; groups is non-null whenever group is.
      if (other != edge && (group == null || groups.get(other) != group)) {
        count++;
      }
    }
    return count;
  }

  /**
   * The path along the cells: one segment for each run of cells in one direction, each on a track
   * of its range, and the bends where they meet.
   */
  private BendPath build(DiagramView view, Edge edge, SpacingSettings settings, EdgeGroup group,
      List<int[]> states, List<Bend> shared, Bend port) {
    Rect sb = view.boxOf(edge.source());
    Rect tb = view.boxOf(edge.target());
    List<Integer> dirs = new ArrayList<>();
    List<List<GridCell>> runs = new ArrayList<>();
    for (int[] state : states) {
      // A new run starts whenever the entry direction changes: states east, east, south, south
      // give runs [c0, c1] and [c1, c2, c3].
      if (dirs.isEmpty() || dirs.get(dirs.size() - 1) != state[1]) {
        // the cell the path turns in belongs to both runs
        List<GridCell> run = new ArrayList<>();
        if (!runs.isEmpty()) {
          List<GridCell> before = runs.get(runs.size() - 1);
          run.add(before.get(before.size() - 1));
        }
        dirs.add(state[1]);
        runs.add(run);
      }
      runs.get(runs.size() - 1).add(view.cells[state[0]]);
    }
    int last = runs.size() - 1;
    // The first segment must also clear the group's spacing, so the edges of a group run together
    // that far before turning.
    double firstMin = Math.max(settings.getFirstSegment(), group == null ? 0 : EdgeGroup.getSpacing(group));
    BendRange[] ranges = new BendRange[last + 1];
    for (int r = 0; r <= last; r++) {
      boolean horizontal = dirs.get(r) % 2 == 0;
      // Each run's track range starts as the span across its last cell, where it turns into the
      // next run.
      Interval range = runs.get(r).get(runs.get(r).size() - 1).across(horizontal);
      if (r == 0) {
        // The first and last segments must meet the allowed part of their box's side.
        range = narrow(range, side(sb, horizontal, settings.getNodeCorner()));
      }
      if (r == last) {
        range = narrow(range, side(tb, horizontal, settings.getNodeCorner()));
      }
      // The second segment's track is where the first one ends: leaving right from x = 100 with
      // firstMin 20 limits it to x ≥ 120.
      if (r == 1) {
        range = narrow(range, beyond(sb, dirs.get(0), firstMin, false));
      }
      // Likewise the track before the last segment keeps the last segment length away from the
      // target.
      if (r == last - 1) {
        range = narrow(range, beyond(tb, dirs.get(last), settings.getLastSegment(), true));
      }
      ranges[r] = new BendRange(range.getMin(), range.getMax());
    }
    double[] tracks = new double[last + 1];
    Bend[] reused = new Bend[last + 1];
    // With a port, the first track is fixed to the port's y for a horizontal start, or its x for a
    // vertical one.
    Double forced = port == null ? null : dirs.get(0) % 2 == 0 ? port.y : port.x;
    for (int r = 0; r <= last; r++) {
      boolean horizontal = dirs.get(r) % 2 == 0;
      // the last turn stays the edge's own, so that edges to one node enter it apart
      for (int k = 0; r + 1 < last && k < shared.size() && reused[r + 1] == null; k++) {
        Bend bend = shared.get(k);
        List<GridCell> run = runs.get(r);
        double g = horizontal ? bend.y : bend.x;
        // A shared bend is taken for the turn out of this run if it lies in the run's last cell,
        // turns to the next run's direction and sits on this segment's allowed or forced track.
        if (bend.getCell() == run.get(run.size() - 1) && bend.getDirection() == Bend.Direction.values()[dirs.get(r + 1)]
            && (forced == null ? ranges[r].contains(g) : Math.abs(forced - g) < 1e-6)) {
          reused[r + 1] = bend;
          forced = g;
        }
      }
      // forced comes from the port, or from a reused bend at this segment's start.
      tracks[r] = forced != null ? forced : track(view, runs.get(r), horizontal, ranges[r], settings.getEdgeToEdge(), edge);
      // the later segments of the path keep the distance from this one too; the entries go below
      for (GridCell cell : runs.get(r)) {
        view.addTrack(cell, horizontal, tracks[r], null);
      }
      // A reused bend at the end of this run fixes the next segment's track to its other
      // coordinate.
      forced = r < last && reused[r + 1] != null ? (horizontal ? reused[r + 1].x : reused[r + 1].y) : null;
    }
    // Drops this path's temporary null-edge tracks before the path is returned.
    view.removeTracks(null);
    BendPath path = new BendPath(edge);
    int first = dirs.get(0);
    // The start bend is the shared port, or a new bend on the source side the first direction
    // leaves: leaving east, x is the box's right side and y the first track.
    path.add(port != null ? port : new Bend(runs.get(0).get(0), Bend.Direction.values()[first], ranges[0],
        first % 2 == 0 ? (first == 0 ? sb.getX() + sb.getWidth() : sb.getX()) : tracks[0],
        first % 2 == 0 ? tracks[0] : (first == 1 ? sb.getY() + sb.getHeight() : sb.getY()), BEND), ranges[0]);
    for (int r = 1; r <= last; r++) {
      boolean horizontalBefore = dirs.get(r - 1) % 2 == 0;
      // A corner takes x and y from the tracks of the two segments meeting there: after a
      // horizontal segment, y is the previous track and x this one's.
      path.add(reused[r] != null ? reused[r] : new Bend(runs.get(r).get(0), Bend.Direction.values()[dirs.get(r)], ranges[r],
          horizontalBefore ? tracks[r] : tracks[r - 1], horizontalBefore ? tracks[r - 1] : tracks[r], BEND), ranges[r]);
    }
    int end = dirs.get(last);
    // The cell of the state before the goal, or the only cell of a single-state path.
    GridCell endCell = view.cells[states.get(Math.max(0, states.size() - 2))[0]];
    // The end bend lies on the target side that the last direction faces, and has no direction of
    // its own.
    path.add(new Bend(endCell, null, ranges[last],
        end % 2 == 0 ? (end == 0 ? tb.getX() : tb.getX() + tb.getWidth()) : tracks[last],
        end % 2 == 0 ? tracks[last] : (end == 1 ? tb.getY() : tb.getY() + tb.getHeight()), BEND), ranges[last]);
    // The cells of the first and last runs record the source and target node under the group keys.
    mark(runs.get(0), Group.OUTGOING, edge.source());
    mark(runs.get(last), Group.INCOMING, edge.target());
    return path;
  }

  /** Whether a segment through the cell range may end at the side span: they share more than a point. */
  private static boolean meets(Interval range, Interval span) {
    Interval shared = Interval.intersect(range, span);
    // A point span, from a side shorter than two corners, only needs to be touched.
    return shared != null && (shared.getLength() > 0 || span.getLength() == 0);
  }

  private static Interval narrow(Interval range, Interval limit) {
    Interval narrowed = Interval.intersect(range, limit);
    // An empty intersection keeps the range whole, so a limit that cannot be met is dropped rather
    // than enforced.
    return narrowed == null ? range : narrowed;
  }

  /** The coordinates across a side of the box through which a horizontal or vertical segment may pass. */
  private static Interval side(Rect box, boolean horizontal, double corner) {
    double from = horizontal ? box.getY() : box.getX();
    double size = horizontal ? box.getHeight() : box.getWidth();
    // Height 20 with corner 15 leaves only the middle point y + 10; height 50 gives y + 15 to y +
    // 35.
    return size < 2 * corner ? new Interval(from + size / 2, from + size / 2) : new Interval(from + corner, from + size - corner);
  }

  /**
   * The coordinates at least the distance away from the side of the box that the path leaves in the
   * direction, or (at the target) enters in the direction.
   */
  private static Interval beyond(Rect box, int dir, double distance, boolean atTarget) {
    boolean horizontal = dir % 2 == 0;
    double from = horizontal ? box.getX() : box.getY();
    double to = from + (horizontal ? box.getWidth() : box.getHeight());
    // leaving the source to the right or down, or entering the target to the left or up
    if (dir < 2 != atTarget) {
      return new Interval(to + distance, Double.MAX_VALUE);
    }
    return new Interval(-Double.MAX_VALUE, from - distance);
  }

  /**
   * The track of a segment through the cells: in its range, at least the distance away from the
   * tracks of other edges, on the grid if there is one and else nearest to the middle of the range;
   * failing that, as far from them as can be.
   */
  private double track(DiagramView view, List<GridCell> run, boolean horizontal, Interval range, double distance, Edge edge) {
    double middle = range.getCenter();
    List<Double> candidates = new ArrayList<>();
    if (grid != null) {
      // Grid lines in range come first, those nearest the middle first.
      for (double line : grid.lines(range.getMin(), range.getMax(), !horizontal)) {
        candidates.add(line);
      }
      candidates.sort((a, b) -> Double.compare(Math.abs(a - middle), Math.abs(b - middle)));
    }
    // the most tracks the distance apart that fit into the range, placed in its middle
    int count = distance > 0 ? (int) Math.floor(range.getLength() / distance + 1e-9) : 0;
    // Range 0 to 25 at distance 10 fits count 2 with offset 2.5, giving 2.5, 12.5 and 22.5; a
    // distance of zero or less leaves just the middle.
    double offset = (range.getLength() - count * distance) / 2;
    List<Double> lattice = new ArrayList<>();
    for (int k = 0; k <= count; k++) {
      lattice.add(range.getMin() + offset + k * distance);
    }
    lattice.sort((a, b) -> Double.compare(Math.abs(a - middle), Math.abs(b - middle)));
    candidates.addAll(lattice);
    // The range ends come last, as fallbacks.
    candidates.add(range.getMin());
    candidates.add(range.getMax());
    // the cells of the run and those beside them that are nearer to its range than the distance
    List<GridCell> cells = new ArrayList<>();
    for (GridCell cell : run) {
      for (int k = -1; k <= 1; k += 2) {
        // The k = −1 pass also takes the run cell itself at step 0; each side then goes outward
        // until a cell is at least the distance away.
        for (int step = k < 0 ? 0 : 1; ; step++) {
          GridCell beside = horizontal ? view.cell(cell.column, cell.row + k * step) : view.cell(cell.column + k * step, cell.row);
          if (beside == null || step > 0 && beside.across(horizontal).distanceToInterval(range) >= distance) {
            break;
          }
          cells.add(beside);
        }
      }
    }
    double best = candidates.get(0);
    double bestGap = -1;
    for (double c : candidates) {
      // gap is the distance to the nearest track of any other edge, this path's own null-edge
      // segments included; with none it stays at MAX_VALUE and the candidate wins.
      double gap = Double.MAX_VALUE;
      for (GridCell cell : cells) {
        for (int i = 0; i < cell.tracks(horizontal).size(); i++) {
          if (cell.trackEdges(horizontal).get(i) != edge) {
            gap = Math.min(gap, Math.abs(cell.tracks(horizontal).get(i) - c));
          }
        }
      }
      // The first candidate far enough from every track is taken; otherwise the one with the
      // largest gap is.
      if (gap >= distance - 1e-9) {
        return c;
      }
      if (gap > bestGap) {
        best = c;
        bestGap = gap;
      }
    }
    return best;
  }

  private static void mark(List<GridCell> cells, Object key, Node node) {
    for (GridCell cell : cells) {
      List nodes = (List) cell.getAttribute(key);
      if (nodes == null) {
        nodes = new ArrayList();
        cell.setAttribute(key, nodes);
      }
      // A node is listed at most once per cell.
      if (!nodes.contains(node)) {
        nodes.add(node);
      }
    }
  }

  /** Writes the path into the graph, with its corners cut when polyline routing is on. */
  private void write(DiagramView view, Edge edge, List<Point> points) {
    Graph graph = view.getGraph();
    if (enablePolylineRouting) {
      points = cutCorners(view, edge, points);
    }
    EdgeLayout layout = graph.getEdgeLayout(edge);
    // The inner points become the bends, and the ends are stored relative to the node centres.
    layout.getPoints().clear();
    layout.getPoints().addAll(points.subList(1, points.size() - 1));
    Point s = graph.getCenter(edge.source());
    Point t = graph.getCenter(edge.target());
    Point first = points.get(0);
    Point last = points.get(points.size() - 1);
    layout.setSourcePoint(new Point(first.x - s.x, first.y - s.y));
    layout.setTargetPoint(new Point(last.x - t.x, last.y - t.y));
  }

  /**
   * Replaces each corner by a diagonal segment of at most the preferred segment length that keeps the
   * node to edge distance from the obstacles, the first and last segment lengths, and half of each
   * segment at the corner for the next corner.
   */
  private List<Point> cutCorners(DiagramView view, Edge edge, List<Point> points) {
    SpacingSettings settings = getEdgeLayoutDescriptor(edge);
    // Slightly below the node to edge distance, so a cut that keeps exactly that distance still
    // counts as free.
    double d = nodeToEdgeDistance - 1e-6;
    List<Point> result = new ArrayList<>();
    result.add(points.get(0));
    for (int i = 1; i < points.size() - 1; i++) {
      Point a = points.get(i - 1);
      Point c = points.get(i);
      Point b = points.get(i + 1);
      double in = Point.distance(a, c);
      double out = Point.distance(c, b);
      // The cut is capped so that the diagonal, cut × √2 at a right angle, stays within the
      // preferred length: about 21.2 for 30. The first and last corners must leave the end segment
      // length, and inner ones half of each segment.
      double cut = Math.min(preferredSegmentLength / Math.sqrt(2), Math.min(
          i == 1 ? in - Math.max(settings.getFirstSegment(), nodeToEdgeDistance) : in / 2,
          i == points.size() - 2 ? out - Math.max(settings.getLastSegment(), nodeToEdgeDistance) : out / 2));
      Point from = null;
      Point to = null;
      // At most four tries, halving the cut each time; a cut of 1e-6 or less, including a negative
      // one from a short end segment, keeps the corner.
      for (int tries = 0; tries < 4 && cut > 1e-6 && from == null; tries++, cut /= 2) {
        // p and q lie cut away from the corner along the incoming and outgoing segments.
        Point p = new Point(c.x + (a.x - c.x) * cut / in, c.y + (a.y - c.y) * cut / in);
        Point q = new Point(c.x + (b.x - c.x) * cut / out, c.y + (b.y - c.y) * cut / out);
        boolean free = true;
        // Any obstacle box, widened by d, that the diagonal intersects rejects this cut.
        for (Rect r : view.obstacles) {
          free &= !RectUtil.intersects(r.getX() - d, r.getY() - d, r.getX() + r.getWidth() + d,
              r.getY() + r.getHeight() + d, p.x, p.y, q.x, q.y);
        }
        if (free) {
          from = p;
          to = q;
        }
      }
      // Points equal to the last one added are skipped.
      for (Point p : from == null ? new Point[] {c} : new Point[] {from, to}) {
        if (!p.equals(result.get(result.size() - 1))) {
          result.add(p);
        }
      }
    }
    result.add(points.get(points.size() - 1));
    return result;
  }
}
