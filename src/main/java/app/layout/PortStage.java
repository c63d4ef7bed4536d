/*
 * Post-processes the core layout. After doLayoutCore, an edge end whose constraint names exactly
 * one side is moved to the middle of that side. The neighbouring bend is then shifted so that the
 * first or last segment stays axis-parallel. A missing provider, a missing constraint or any other
 * side value leaves the end and its bend untouched.
 */
package app.layout;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.Node;

/**
 * Puts the ends of the edges on the node sides that the port constraints under
 * {@link LayoutKeys#SOURCE_DATA} and {@link LayoutKeys#TARGET_DATA} ask for, after the core
 * layouter has run. Sides: 1 top, 2 bottom, 4 right, 8 left; 0 leaves the end as it is.
 */
public class PortStage extends LayouterBase {
  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(Graph graph) {
    doLayoutCore(graph);
    EdgeGridState sources = graph.getDataProvider(LayoutKeys.SOURCE_DATA);
    EdgeGridState targets = graph.getDataProvider(LayoutKeys.TARGET_DATA);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      EdgeLayout layout = graph.getEdgeLayout(edge);
      Point source = sidePoint(graph, edge.source(), sources == null ? null : sources.get(edge));
      if (source != null) {
        layout.sourcePoint = source;
        // Runs only after the new end is stored; index 0 is the bend next to the source.
        align(layout, 0, graph.getSourcePointAbs(edge), source);
      }
      Point target = sidePoint(graph, edge.target(), targets == null ? null : targets.get(edge));
      if (target != null) {
        layout.targetPoint = target;
        // points.size() - 1 is the bend next to the target. For an edge without bends it is -1,
        // which is never used because align checks for an empty list first.
        align(layout, layout.points.size() - 1, graph.getTargetPointAbs(edge), target);
      }
    }
  }

  /** Moves the bend next to a moved end so that the segment between them stays axis-parallel. */
  private static void align(EdgeLayout layout, int index, Point end, Point side) {
    if (!layout.points.isEmpty()) {
      Point bend = layout.points.get(index);
      // A top or bottom end has x offset 0, so the bend takes the end's x and the segment turns
      // vertical. A left or right end gives the bend the end's y, making the segment horizontal.
      layout.points.set(index, side.x == 0 ? new Point(end.x, bend.y) : new Point(bend.x, end.y));
    }
  }

  /** The middle of the constrained side, relative to the node centre, or null. */
  private static Point sidePoint(Graph graph, Node node, Object constraint) {
    double w = graph.getWidth(node) / 2;
    double h = graph.getHeight(node) / 2;
    // The constraint must be a Constant. A combined side such as 5 (top and right) falls to
    // default and returns null. For a 40 by 20 node, side 4 gives (20, 0).
    switch (constraint == null ? 0 : ((Constant) constraint).getSide()) {
      case 1:
        return new Point(0, -h);
      case 2:
        return new Point(0, h);
      case 4:
        return new Point(w, 0);
      case 8:
        return new Point(-w, 0);
      default:
        return null;
    }
  }
}
