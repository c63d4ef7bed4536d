/*
 * Snapshots edge paths with save and puts them back with restore; a snapshot lives in this object
 * until the next save.
 */
package app.layout;

import app.graph.Edge;
import app.graph.EdgeCursor;
import java.util.HashMap;
import java.util.Map;

/**
 * The paths of the edges of a graph, saved so that they can be put back after a layout that routes
 * under changed conditions.
 */
public class RoutingState {
  /**
   * Copies keyed by edge. The point lists are new, but they hold the same Point references the
   * graph held.
   */
  private final Map<Edge, EdgeLayout> saved = new HashMap<>();

  /** Saves the bends and end points of every edge of the graph. */
  public void save(Graph graph) {
    // Clearing first makes a second save replace the earlier snapshot rather than merge with it.
    saved.clear();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLayout path = graph.getEdgeLayout(ec.edge());
      EdgeLayout copy = new EdgeLayout();
      copy.points.addAll(path.points);
      copy.sourcePoint = path.sourcePoint;
      copy.targetPoint = path.targetPoint;
      saved.put(ec.edge(), copy);
    }
  }

  /** Gives each saved edge that is in the graph its saved path back. */
  public void restore(Graph graph) {
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLayout copy = saved.get(ec.edge());
      // Edges added since the save have no copy and keep their current path. Saved edges no longer
      // in the graph are never visited.
      if (copy != null) {
        EdgeLayout path = graph.getEdgeLayout(ec.edge());
        // The list is cleared and refilled in place, so the graph keeps its own EdgeLayout object
        // and point list.
        path.points.clear();
        path.points.addAll(copy.points);
        path.sourcePoint = copy.sourcePoint;
        path.targetPoint = copy.targetPoint;
      }
    }
  }
}
