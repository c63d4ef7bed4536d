/*
 * Base of the layout modules, with this lifecycle: start stores the graph, builds the options
 * once, runs the layout hook chain and then refreshes the graph's views. Subclasses run layouters
 * through applyLayout, which reads the stored graph and may clip edge ends afterwards. The backup
 * map is shared by the backup and restore calls and is keyed by the data key alone.
 */
package app.edges;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.layout.EdgeLayout;
import app.layout.Layouter;
import app.options.OptionSet;
import app.table.Graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the layout modules. A module has a name, builds its options once, when they are first
 * asked for, and runs its layout on a view graph with {@link #start(Graph)}.
 * <p>
 * The modules name their hooks differently, so the base chains them: the options come from
 * {@link #buildParameters()}, which by default asks {@link #provideOptions()}, which asks
 * {@link #createLayoutOptions()}; the layout is {@link #execute()}, which by default runs
 * {@link #route()}, which runs {@link #runLayout()}, which runs {@link #doLayout()}. A module
 * overrides one hook of each chain.
 * <p>
 * A module runs layouters on its graph, and may swap data providers of the graph for the run: it
 * backs up what the graph holds under a key, puts its own provider there, and restores the backup
 * afterwards.
 */
public abstract class AbstractLayoutProvider implements EndpointFilterFactory {
  private final String name;
  private OptionSet options;
  /**
   * Set by start; applyLayout and getGraph read it, so applyLayout needs start to have run first.
   */
  private Graph graph;
  /** Whether the edge ends are moved onto the node borders after each layouter run. */
  private boolean clipEdgeEnds;
  /**
   * Holds one backup per key: a second backup of the same key replaces the first. A null backup
   * makes restore remove the key from the graph.
   */
  private final Map<Object, EdgeGridState> backups = new HashMap<>();

  protected AbstractLayoutProvider(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getModuleName() {
    return name;
  }

  public String getRegistry() {
    return name;
  }

  /** The options of the module, built on the first call. */
  public OptionSet getOptions() {
    // Built lazily, once; later calls return the same set.
    if (options == null) {
      options = buildParameters();
    }
    return options;
  }

  public OptionSet getOptionSet() {
    return getOptions();
  }

  public OptionSet getLayoutOptions() {
    return getOptions();
  }

  /** Builds the options of the module; by default those of {@link #provideOptions()}. */
  protected OptionSet buildParameters() {
    return provideOptions();
  }

  /** Builds the options of the module; by default those of {@link #createLayoutOptions()}. */
  protected OptionSet provideOptions() {
    return createLayoutOptions();
  }

  /** Builds the options of the module; by default none. */
  protected OptionSet createLayoutOptions() {
    return new OptionSet(name);
  }

  /** Builds the options if they are not built yet, then runs the layout on the graph. */
  public void start(Graph graph) {
    // The graph is stored before the options are built, so option hooks can already call getGraph.
    this.graph = graph;
    getOptions();
    execute();
    // Views are refreshed once, after the whole layout has run, not after each layouter.
    graph.updateViews();
  }

  /** The layout of the module; by default {@link #route()}. */
  protected void execute() {
    route();
  }

  /** The layout of the module; by default {@link #runLayout()}. */
  protected void route() {
    runLayout();
  }

  /** The layout of the module; by default {@link #doLayout()}. */
  protected void runLayout() {
    doLayout();
  }

  /** The layout of the module; by default nothing. */
  protected void doLayout() {
  }

  /** The graph the module lays out now, or last laid out. */
  public Graph getGraph() {
    return graph;
  }

  /**
   * Sets whether, after each layouter run, every edge end is moved to where the edge's path leaves
   * the box of its source and enters the box of its target, and the bends inside those boxes are
   * dropped.
   */
  public void setSupportsEdges(boolean clip) {
    clipEdgeEnds = clip;
  }

  /** Same as {@link #setSupportsEdges(boolean)}. */
  public void setLayoutFlag(boolean clip) {
    setSupportsEdges(clip);
  }

  /** Runs the layouter, or stage, on the graph. */
  protected void applyLayout(Layouter layouter) {
    layouter.doLayout(graph);
    // Clipping runs after every layouter, so a layout of several steps is clipped between its
    // steps too.
    if (clipEdgeEnds) {
      clipEdgeEnds(graph);
    }
  }

  /** Same as {@link #applyLayout(Layouter)}. */
  protected void addStage(Layouter stage) {
    applyLayout(stage);
  }

  /** Same as {@link #applyLayout(Layouter)}. */
  protected void runRouting(Layouter router) {
    applyLayout(router);
  }

  /** Same as {@link #applyLayout(Layouter)}. */
  protected void launchLayout(Layouter layouter) {
    applyLayout(layouter);
  }

  /** Remembers what the graph holds under the key, so that it can be restored. */
  protected void backupDataProvider(Graph graph, Object key) {
    backups.put(key, graph.getDataProvider(key));
  }

  /** Puts back what the graph held under the key when it was backed up; nothing if it held none. */
  protected void restoreDataProvider(Graph graph, Object key) {
    // remove takes the entry out, so a second restore without a new backup removes the key from
    // the graph.
    EdgeGridState backup = backups.remove(key);
    if (backup == null) {
      graph.removeDataProvider(key);
    } else {
      graph.addDataProvider(key, backup);
    }
  }

  /** Same as {@link #backupDataProvider(Graph, Object)}. */
  protected void backupGraphData(Graph graph, Object key) {
    backupDataProvider(graph, key);
  }

  /** Same as {@link #restoreDataProvider(Graph, Object)}. */
  protected void restoreGraphData(Graph graph, Object key) {
    restoreDataProvider(graph, key);
  }

  private static void clipEdgeEnds(Graph graph) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      if (edge.isSelfLoop()) {
        continue;
      }
      Rect source = graph.rectOf(edge.source());
      Rect target = graph.rectOf(edge.target());
      // The path runs in absolute coordinates, from the source point through the bends to the
      // target point.
      List<Point> path = new ArrayList<>();
      path.add(graph.getSourcePointAbs(edge));
      path.addAll(graph.getPoints(edge));
      path.add(graph.getTargetPointAbs(edge));
      int first = 0;
      // first ends at the last point before the path leaves the source box, because it advances
      // while the next point is still inside. Example: with points S, B1, B2, T and only B1 inside
      // the source box, first becomes 1.
      while (first < path.size() - 1 && Rect.contains(source, path.get(first + 1), 0)) {
        first++;
      }
      int last = path.size() - 1;
      // Does the same from the target end, stopping at first so that the two indices never cross.
      while (last > first && Rect.contains(target, path.get(last - 1), 0)) {
        last--;
      }
      if (first >= last) {
        // the path never gets out of the source box into the target box
        continue;
      }
      // A point inside the box is moved to where the path leaves the box; a point outside it, such
      // as a source point off the box, is kept.
      Point from = Rect.contains(source, path.get(first), 0)
          ? leave(source, path.get(first), path.get(first + 1)) : path.get(first);
      Point to = Rect.contains(target, path.get(last), 0)
          ? leave(target, path.get(last), path.get(last - 1)) : path.get(last);
      EdgeLayout layout = graph.getEdgeLayout(edge);
      // The bends kept are those strictly between first and last; those inside the boxes are
      // dropped.
      List<Point> bends = new ArrayList<>(path.subList(first + 1, last));
      layout.getPoints().clear();
      layout.getPoints().addAll(bends);
      Point s = graph.getCenter(edge.source());
      Point t = graph.getCenter(edge.target());
      // The end points are set as offsets from the node centers.
      layout.setSourcePoint(new Point(from.x - s.x, from.y - s.y));
      layout.setTargetPoint(new Point(to.x - t.x, to.y - t.y));
    }
  }

  /** Where the segment from a, in the box, to b leaves the box. */
  private static Point leave(Rect box, Point a, Point b) {
    double dx = b.x - a.x;
    double dy = b.y - a.y;
    // t is the fraction of the way from a to b. It starts at 1, and each border the segment heads
    // towards can lower it, so the nearest exit wins. Example: for a box at (0,0) of size 80 by
    // 40, a = (40,20) and b = (40,100), dx is 0 and dy is 80, so t = (0 + 40 - 20) / 80 = 0.25,
    // giving (40,40).
    double t = 1;
    if (dx > 0) {
      t = Math.min(t, (box.getX() + box.getWidth() - a.x) / dx);
    } else if (dx < 0) {
      t = Math.min(t, (box.getX() - a.x) / dx);
    }
    if (dy > 0) {
      t = Math.min(t, (box.getY() + box.getHeight() - a.y) / dy);
    } else if (dy < 0) {
      t = Math.min(t, (box.getY() - a.y) / dy);
    }
    return new Point(a.x + t * dx, a.y + t * dy);
  }
}
