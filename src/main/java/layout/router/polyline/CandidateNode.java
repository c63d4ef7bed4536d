/*
 * Acts as one node of a tree that expand walks. Each call rewrites the bend at level in every path
 * to one shared bend. It then splits the paths that are long enough by their next bend into groups
 * of at least two, which come back as new nodes one level deeper. The paths are reached through
 * PathInfo.route and changed in place.
 */
package layout.router.polyline;

import app.graph.ItemList;
import java.util.ArrayList;
import java.util.List;

/**
 * A step of bundling the paths of an edge group: paths whose bends up to a level are alike. Expanding
 * the step makes the paths share their bend at that level, so that they run together up to there,
 * and yields the steps for the paths that go on alike from there.
 */
class CandidateNode {
  private final List paths;
  private final int level;
  private final GridParameters grid;

  /**
   * @param paths the {@link PathInfo}s of the paths
   * @param level the index of the bend the paths have alike
   * @param grid the grid of the layout, or null
   */
  CandidateNode(List paths, int level, GridParameters grid) {
    this.paths = paths;
    this.level = level;
    this.grid = grid;
  }

  /** Shares the bend at this level among the paths and returns the steps of the next level. */
  ItemList expand() {
    Bend shared = null;
    for (Object info : paths) {
      Bend bend = ((PathInfo) info).route.getBend(level);
      // The first path's bend is taken; with a grid it is swapped for a later one only while it is
      // itself off the grid and the later one lies on it.
      if (shared == null || grid != null && !onGrid(shared) && onGrid(bend)) {
        shared = bend;
      }
    }
    List<BendPath> rest = new ArrayList<>();
    for (Object info : paths) {
      BendPath path = ((PathInfo) info).route;
      if (path.getBend(level) != shared) {
        path.setBend(level, shared);
        if (path.bendCount() > level + 1) {
          // The next bend moves onto the shared bend's track so that the segment between them
          // stays axis-parallel.
          path.getBend(level + 1).alignWith(shared);
        }
      }
      // the last turn and the end stay the path's own, so that edges to one node enter it apart
      if (path.bendCount() > level + 3) {
        rest.add(path);
      }
    }
    ItemList children = new ItemList();
    // Each pass takes the first remaining path and every path alike with it, so the loop always
    // ends; a group of a single path is dropped.
    while (!rest.isEmpty()) {
      Bend first = rest.get(0).getBend(level + 1);
      List<PathInfo> alike = new ArrayList<>();
      List<BendPath> taken = new ArrayList<>();
      for (BendPath path : rest) {
        if (alike(first, path.getBend(level + 1))) {
          alike.add(path.info);
          taken.add(path);
        }
      }
      if (alike.size() > 1) {
        children.add(new CandidateNode(alike, level + 1, grid));
      }
      rest.removeAll(taken);
    }
    return children;
  }

  /** Whether two paths may share these bends: the same bend, or a turn in the same cell to the same side in the same range. */
  private static boolean alike(Bend a, Bend b) {
    // An end bend has no direction and matches only itself.
    return a == b || a.getDirection() != null && a.getCell() == b.getCell()
        && a.getDirection() == b.getDirection() && a.getRange().matches(b.getRange());
  }

  private boolean onGrid(Bend bend) {
    return Math.abs(grid.snap(bend.x, true) - bend.x) < 1e-6 && Math.abs(grid.snap(bend.y, false) - bend.y) < 1e-6;
  }
}
