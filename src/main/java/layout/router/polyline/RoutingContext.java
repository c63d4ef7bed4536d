/*
 * Carries the state of one routing pass: the edge list it walks, a map of the paths routed during
 * this pass, the map it was handed from before, and the edge being routed now. The router must
 * call setCurrentEdge before isSourceCell or isTargetCell, because both test a cell's near set
 * against that edge's ends. getSettings asks the view for its configuration on each call instead
 * of keeping a copy.
 */
package layout.router.polyline;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import java.util.HashMap;
import java.util.Map;

/**
 * One pass of the router: the edges it routes, the edge it routes now, the paths it has routed so far
 * and those the edges had before it.
 */
public class RoutingContext {
  /** The paths of some edges. */
  static class Paths {
    /**
     * Holds one entry per edge. getPath and getEdgeInfo return null for an edge that has no entry.
     */
    final Map<Edge, BendPath> paths = new HashMap<>();

    public BendPath getPath(Edge edge) {
      return paths.get(edge);
    }

    public PathInfo getEdgeInfo(Edge edge) {
      BendPath path = paths.get(edge);
      return path == null ? null : path.info;
    }

    public PathInfo getPathInfo(BendPath path) {
      // Reads the info straight off the given path, so unlike getEdgeInfo it cannot take a null
      // path.
      return path.info;
    }
  }

  private final DiagramView view;
  private final EdgeList edges;
  private final Paths previous;
  /**
   * Starts empty in every context, so it only ever holds paths routed in this pass; the earlier
   * paths stay in previous.
   */
  private final Paths current = new Paths();
  private Edge currentEdge;

  RoutingContext(DiagramView view, EdgeList edges, Paths previous) {
    this.view = view;
    this.edges = edges;
    this.previous = previous;
  }

  public EdgeRoutingSettings getSettings() {
    return view.getConfiguration();
  }

  public EdgeCursor edges() {
    return edges.edges();
  }

  public Edge getCurrentEdge() {
    return currentEdge;
  }

  void setCurrentEdge(Edge edge) {
    currentEdge = edge;
  }

  public Paths getCurrentPaths() {
    return current;
  }

  public Paths getPreviousPaths() {
    return previous;
  }

  /** Whether the cell lies in the box of the current edge's source widened by the node to edge distance. */
  public boolean isSourceCell(GridCell cell) {
    // Dereferences currentEdge, so it throws NullPointerException while no current edge is set.
    return cell.near.contains(currentEdge.source());
  }

  public boolean isTargetCell(GridCell cell) {
    return cell.near.contains(currentEdge.target());
  }
}
