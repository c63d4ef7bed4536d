/*
 * Builds everything in its constructor: the obstacle boxes with their owners, sorted distinct grid
 * lines, and a row-major array of cells. Each cell is tagged with the owners whose box holds, or
 * nearly holds, its centre. After that the router only adds and removes tracks and asks crossings
 * to count the tracks a candidate path would cross. Tracks are kept in two parallel lists per cell
 * and orientation and indexed per edge in trackCells. Cells are found by column and row, or by
 * point through a binary search on the lines.
 */
package layout.router.polyline;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.Graph;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The router's view of the graph and its settings: the obstacles, which are the boxes of the nodes
 * (with their labels when the settings say so) and of the labels of the edges that are not routed,
 * and the grid of cells the router searches. The lines of the grid run along the sides of the
 * obstacles, at the node to edge distance from them, at the node corner distance from their corners,
 * and round the whole drawing; each cell knows
 * the obstacles that hold it and the segments routed through it. The view also keeps the shared
 * ports: the first bend of the first routed edge of each port.
 */
public class DiagramView {
  private final Graph graph;
  private final EdgeRoutingSettings configuration;
  private final Map<Node, Rect> boxes = new HashMap<>();
  /**
   * obstacles and owners run in parallel. A node box's owner is the node, and an edge label's
   * owner is the label's Rect itself, so it never equals an edge's end.
   */
  final List<Rect> obstacles = new ArrayList<>();
  final List<Object> owners = new ArrayList<>();
  /**
   * Sorted, distinct grid lines, giving xs.length − 1 columns and ys.length − 1 rows.
   */
  final double[] xs;
  final double[] ys;
  /**
   * Row-major: the cell in column i and row j sits at j * columns + i, the same index the router's
   * search uses for a cell.
   */
  final GridCell[] cells;
  /**
   * Keyed by a list of source node and port, so equal pairs find the same bend.
   */
  final Map<Object, Bend> ports = new HashMap<>();
  /** The cells that hold tracks of each edge. */
  private final Map<Edge, Set<GridCell>> trackCells = new HashMap<>();

  DiagramView(Graph graph, EdgeRoutingSettings configuration) {
    this.graph = graph;
    this.configuration = configuration;
    // Labels are only reachable through the realizers of an app.table.Graph; on another graph they
    // never count.
    app.table.Graph view = graph instanceof app.table.Graph ? (app.table.Graph) graph : null;
    for (NodeCursor nc = graph.nodes(); nc.valid(); nc.next()) {
      Node node = nc.current();
      Rect box = graph.rectOf(node);
      // Each counted label widens the node's box to their common bounding box, so the grid lines
      // and the inside and near cells of the node follow the widened box.
      for (int i = 0; view != null && configuration.getConsiderNodeLabels()
          && i < view.getRealizer(node).labelCount(); i++) {
        box = union(box, view.getRealizer(node).getLabel(i).getBoundingBox());
      }
      boxes.put(node, box);
      obstacles.add(box);
      owners.add(node);
    }
    // Only labels of edges that keep their paths become obstacles.
    for (EdgeCursor ec = graph.edges(); view != null && configuration.getConsiderEdgeLabels() && ec.valid(); ec.next()) {
      for (int i = 0; configuration.isFixed(ec.current(), graph) && i < view.getRealizer(ec.current()).labelCount(); i++) {
        Rect box = view.getRealizer(ec.current()).getLabel(i).getBoundingBox();
        obstacles.add(box);
        owners.add(box);
      }
    }
    double d = configuration.getNodeToEdgeDistance();
    double c = configuration.getSpacing().getNodeCorner();
    TreeSet<Double> xSet = new TreeSet<>();
    TreeSet<Double> ySet = new TreeSet<>();
    for (Rect r : obstacles) {
      double w = r.getWidth();
      double h = r.getHeight();
      // adding 0.0 turns -0.0 into 0.0, which the sets would keep as a second line; the lines at the
      // node corner distance split the sides into the parts edges may and may not end at
      for (double x : new double[] {r.getX() - d, r.getX(), r.getX() + Math.min(c, w / 2), r.getX() + w - Math.min(c, w / 2),
          r.getX() + w, r.getX() + w + d}) {
        // For x 100, width 40, distance 10 and corner 15 the lines are 90, 100, 115, 125, 140 and
        // 150; with width 20 both middle lines fall on 110 and the set keeps one.
        xSet.add(x + 0.0);
      }
      for (double y : new double[] {r.getY() - d, r.getY(), r.getY() + Math.min(c, h / 2), r.getY() + h - Math.min(c, h / 2),
          r.getY() + h, r.getY() + h + d}) {
        ySet.add(y + 0.0);
      }
    }
    // room round the drawing, with grid lines in it if there is a grid
    double frame = Math.max(d, configuration.getGrid() == null ? 10 : 2 * configuration.getGrid().getSpacing());
    // The frame also fits the longest first or last segment of any edge, so routes can leave a box
    // that lies at the border.
    for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      SpacingSettings spacing = configuration.getEdgeLayoutDescriptor(ec.current());
      frame = Math.max(frame, Math.max(spacing.getFirstSegment(), spacing.getLastSegment()));
    }
    // An empty graph gets a single line at 0, so first and last exist and the grid has exactly one
    // cell.
    if (xSet.isEmpty()) {
      xSet.add(0.0);
      ySet.add(0.0);
    }
    // These outer lines keep every obstacle side off the border, so the cells just outside any box
    // exist.
    xSet.add(xSet.first() - frame);
    xSet.add(xSet.last() + frame);
    ySet.add(ySet.first() - frame);
    ySet.add(ySet.last() + frame);
    xs = xSet.stream().mapToDouble(Double::doubleValue).toArray();
    ys = ySet.stream().mapToDouble(Double::doubleValue).toArray();
    int columns = xs.length - 1;
    cells = new GridCell[columns * (ys.length - 1)];
    for (int j = 0; j < ys.length - 1; j++) {
      for (int i = 0; i < columns; i++) {
        GridCell cell = new GridCell(i, j, new Interval(xs[i], xs[i + 1]), new Interval(ys[j], ys[j + 1]));
        // Grid lines run along every obstacle side, so a cell lies wholly inside or outside each
        // box and its centre decides which; with a non-negative distance, inside cells are also
        // near.
        double cx = cell.xRange.getCenter();
        double cy = cell.yRange.getCenter();
        for (int k = 0; k < obstacles.size(); k++) {
          Rect r = obstacles.get(k);
          if (cx > r.getX() && cx < r.getX() + r.getWidth() && cy > r.getY() && cy < r.getY() + r.getHeight()) {
            cell.inside.add(owners.get(k));
          }
          if (cx > r.getX() - d && cx < r.getX() + r.getWidth() + d
              && cy > r.getY() - d && cy < r.getY() + r.getHeight() + d) {
            cell.near.add(owners.get(k));
          }
        }
        cells[j * columns + i] = cell;
      }
    }
  }

  private static Rect union(Rect a, Rect b) {
    double x = Math.min(a.getX(), b.getX());
    double y = Math.min(a.getY(), b.getY());
    return new Rect(x, y, Math.max(a.getX() + a.getWidth(), b.getX() + b.getWidth()) - x,
        Math.max(a.getY() + a.getHeight(), b.getY() + b.getHeight()) - y);
  }

  public Graph getGraph() {
    return graph;
  }

  public EdgeRoutingSettings getConfiguration() {
    return configuration;
  }

  /** The box of the node, with its labels when they count. */
  Rect boxOf(Node node) {
    return boxes.get(node);
  }

  /** The cell in the given column and row, or null outside the grid. */
  GridCell cell(int column, int row) {
    int columns = xs.length - 1;
    // Indexes outside the grid give null, which the search treats as a wall.
    return column < 0 || row < 0 || column >= columns || row >= ys.length - 1 ? null : cells[row * columns + column];
  }

  /** The cell that holds the point; on a line, the cell after it. */
  GridCell cellAt(double x, double y) {
    return cell(index(xs, x), index(ys, y));
  }

  private static int index(double[] lines, double v) {
    int i = Arrays.binarySearch(lines, v);
    return Math.min(lines.length - 2, i >= 0 ? i : -i - 2);
  }

  /** Adds the axis-parallel segments of the path to the tracks of the cells they run through. */
  void addTracks(Edge edge, List<Point> points) {
    for (int p = 1; p < points.size(); p++) {
      Point a = points.get(p - 1);
      Point b = points.get(p);
      boolean horizontal = a.y == b.y;
      // Diagonal and zero-length segments are skipped, so tracks record only axis-parallel
      // segments.
      if (a.equals(b) || !horizontal && a.x != b.x) {
        continue;
      }
      for (GridCell cell : cellsAlong(a, b, horizontal)) {
        addTrack(cell, horizontal, horizontal ? a.y : a.x, edge);
      }
    }
  }

  /** Adds the track of a segment of the edge (null: of the path being built) to the cell. */
  void addTrack(GridCell cell, boolean horizontal, double track, Edge edge) {
    // The two lists grow together, and removeTracks relies on equal indexes to drop both entries.
    cell.tracks(horizontal).add(track);
    cell.trackEdges(horizontal).add(edge);
    // A null edge collects the temporary tracks of the path being built, which removeTracks(null)
    // clears in one call.
    trackCells.computeIfAbsent(edge, e -> new HashSet<>()).add(cell);
  }

  void removeTracks(Edge edge) {
    // The map entry goes first, so a second call for the same edge finds nothing to remove.
    Set<GridCell> withTracks = trackCells.remove(edge);
    for (GridCell cell : withTracks == null ? Set.<GridCell>of() : withTracks) {
      for (boolean horizontal : new boolean[] {true, false}) {
        // Walks backwards so that removals do not shift entries still to be visited.
        for (int i = cell.trackEdges(horizontal).size() - 1; i >= 0; i--) {
          if (cell.trackEdges(horizontal).get(i) == edge) {
            cell.trackEdges(horizontal).remove(i);
            cell.tracks(horizontal).remove(i);
          }
        }
      }
    }
  }

  /**
   * How often the axis-parallel segments of the path cross segments of other edges: a segment crosses
   * the tracks across it in the cells it runs through that lie strictly between its ends.
   */
  int crossings(Edge edge, List<Point> points) {
    int count = 0;
    for (int p = 1; p < points.size(); p++) {
      Point a = points.get(p - 1);
      Point b = points.get(p);
      boolean horizontal = a.y == b.y;
      if (a.equals(b) || !horizontal && a.x != b.x) {
        continue;
      }
      // The segment's extent along its own direction, whichever end comes first.
      Interval extent = horizontal ? new Interval(a.x, b.x) : new Interval(a.y, b.y);
      for (GridCell cell : cellsAlong(a, b, horizontal)) {
        for (int i = 0; i < cell.tracks(!horizontal).size(); i++) {
          double t = cell.tracks(!horizontal).get(i);
          // The other track must lie strictly between the segment's ends, so touching at an end is
          // no crossing, and within the cell's span along the segment.
          if (cell.trackEdges(!horizontal).get(i) != edge && t > extent.getMin() && t < extent.getMax()
              && (horizontal ? cell.xRange : cell.yRange).contains(t)) {
            count++;
          }
        }
      }
    }
    return count;
  }

  /** The cells whose inside the segment from a to b runs through, or along whose side it runs. */
  private List<GridCell> cellsAlong(Point a, Point b, boolean horizontal) {
    double[] along = horizontal ? xs : ys;
    double[] across = horizontal ? ys : xs;
    double min = horizontal ? Math.min(a.x, b.x) : Math.min(a.y, b.y);
    double max = horizontal ? Math.max(a.x, b.x) : Math.max(a.y, b.y);
    double track = horizontal ? a.y : a.x;
    List<GridCell> result = new ArrayList<>();
    for (int j = 0; j < across.length - 1; j++) {
      // Inclusive bounds: a track lying on a grid line takes the cells on both sides of that line.
      if (across[j] <= track && track <= across[j + 1]) {
        for (int i = 0; i < along.length - 1; i++) {
          // Strict bounds: cells that only touch the segment at an end are left out.
          if (along[i] < max && along[i + 1] > min) {
            result.add(horizontal ? cell(i, j) : cell(j, i));
          }
        }
      }
    }
    return result;
  }
}
