/*
 * Shifts node corners by (dx, dy); width and height stay the same.
 */
package app.layout;

import app.graph.Node;
import app.graph.NodeCursor;
import app.geom.Point;

/**
 * Moves nodes of a layout graph by a distance.
 */
public final class NodeMover {
  private NodeMover() {
  }

  /** Moves each node of the cursor by (dx, dy). */
  public static void moveBy(Graph graph, NodeCursor nodes, double dx, double dy) {
    // Runs the given cursor to its end, so the caller cannot reuse it afterwards without resetting
    // it.
    for (; nodes.ok(); nodes.next()) {
      moveBy(graph, nodes.node(), dx, dy);
    }
  }

  public static void moveBy(Graph graph, Node node, double dx, double dy) {
    // Reading the location creates the default box for a node not seen before, so such a node ends
    // at (dx, dy).
    Point location = graph.getLocation(node);
    graph.setLocation(node, location.x + dx, location.y + dy);
  }
}
