/*
 * Keeps geometry outside the graph structure: each node has a box {x, y, width, height}, and each
 * edge has an EdgeLayout. Both maps are filled on first access, so any getter creates the default
 * entry for a node or edge it has not seen. Absolute end points of an edge are computed from its
 * node centres plus the offsets stored in the layout.
 */
package app.layout;

import app.geom.Point;
import app.geom.PointList;
import app.geom.Rect;
import app.graph.Container;
import app.graph.Edge;
import app.graph.Node;
import java.util.HashMap;
import java.util.Map;

/**
 * The layout graph: a {@link Container} whose nodes have a box and whose edges have a path. A new
 * node is 30 by 30 at the origin; a new edge runs straight between the centres of its nodes.
 */
public class Graph extends Container implements NodeDataProvider {
  /**
   * Keyed by the node objects themselves; entries are never removed here.
   */
  private final Map<Object, double[]> boxes = new HashMap<>();
  private final Map<Object, EdgeLayout> paths = new HashMap<>();

  private double[] box(Object node) {
    // A new box is 30 by 30 at the origin.
    return boxes.computeIfAbsent(node, n -> new double[] {0, 0, 30, 30});
  }

  /** The upper left corner of the node. */
  public Point getLocation(Node node) {
    double[] b = box(node);
    return new Point(b[0], b[1]);
  }

  public void setLocation(Node node, double x, double y) {
    double[] b = box(node);
    b[0] = x;
    b[1] = y;
  }

  public Point getCenter(Node node) {
    double[] b = box(node);
    return new Point(b[0] + b[2] / 2, b[1] + b[3] / 2);
  }

  public void setCenter(Node node, double x, double y) {
    double[] b = box(node);
    // Uses the current size, so a later setSize keeps the corner and moves the centre. Example: a
    // 30 by 30 node centred at (100, 100) has its corner at (85, 85).
    setLocation(node, x - b[2] / 2, y - b[3] / 2);
  }

  public double getWidth(Node node) {
    return box(node)[2];
  }

  public double getHeight(Node node) {
    return box(node)[3];
  }

  /** Resizes the node, keeping its upper left corner. */
  public void setSize(Node node, double width, double height) {
    double[] b = box(node);
    b[2] = width;
    b[3] = height;
  }

  public Rect rectOf(Node node) {
    double[] b = box(node);
    return new Rect(b[0], b[1], b[2], b[3]);
  }

  public NodeSize getNodeSize(Object node) {
    // Returns a new NodeSize each call, so changing it does not change the box.
    double[] b = box(node);
    return new NodeSize(b[0], b[1], b[2], b[3]);
  }

  public EdgeLayout getEdgeLayout(Edge edge) {
    return paths.computeIfAbsent(edge, e -> new EdgeLayout());
  }

  /** The bends of the edge; changing the list changes the edge. */
  public PointList getPoints(Edge edge) {
    return getEdgeLayout(edge).points;
  }

  /** The absolute point where the edge leaves its source. */
  public Point getSourcePointAbs(Edge edge) {
    // Example: a 30 by 30 node at the origin has its centre at (15, 15). A source offset of (15,
    // 0) then gives (30, 15).
    return absolute(getCenter(edge.source()), getEdgeLayout(edge).sourcePoint);
  }

  /** The absolute point where the edge enters its target. */
  public Point getTargetPointAbs(Edge edge) {
    return absolute(getCenter(edge.target()), getEdgeLayout(edge).targetPoint);
  }

  private static Point absolute(Point center, Point offset) {
    return new Point(center.x + offset.x, center.y + offset.y);
  }
}
