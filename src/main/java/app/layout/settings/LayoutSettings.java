/*
 * Picks the edges to route, then either straightens them or routes them around enlarged nodes, and
 * finally pulls their ends back onto the real node borders. The chosen edges reach the router
 * through a temporary data provider, which is removed again even when routing fails. Enlargement
 * wraps the router, so the router sees every node grown, and fitEnd must adjust its results
 * afterwards.
 */
package app.layout.settings;

import app.geom.Point;
import app.geom.PointList;
import app.geom.Rect;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.EdgeLayout;
import app.layout.Graph;
import app.layout.LayoutStage;
import app.layout.Layouter;
import app.layout.LayouterBase;
import app.layout.router.edge.EdgeRouter;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The organic edge router: it routes edges so that they keep at least the minimal node distance
 * from the nodes other than their ends. With bends an edge goes round the nodes on an orthogonal
 * path ({@link EdgeRouter}, run on the nodes grown by the distance); without bends it becomes a
 * straight line between the centres of its nodes. With route only necessary only the edges whose
 * path comes closer than the distance to another node are routed; the others keep their path.
 * The edges it routes are those that the provider under {@link #SELECTED} marks (getBool) or whose
 * source or target it marks, or every edge if there is no such provider.
 */
public class LayoutSettings implements Layouter {
  /** Key of the data provider that marks the edges, or the nodes whose edges, are routed. */
  public static final Object SELECTED = "LayoutSettings.SELECTED";

  /** Key under which the router gets the edges to route while it runs. */
  private static final Object ROUTED = "LayoutSettings.ROUTED";

  /**
   * The default is 10. The same value drives both the closeness test and how far the nodes grow
   * during routing.
   */
  private double minimalNodeDistance = 10;
  private boolean useBends = true;
  private boolean routeOnlyNecessary;

  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  public void setMinimalNodeDistance(double distance) {
    minimalNodeDistance = distance;
  }

  public boolean isUseBends() {
    return useBends;
  }

  public void setUseBends(boolean useBends) {
    this.useBends = useBends;
  }

  public boolean isRouteOnlyNecessary() {
    return routeOnlyNecessary;
  }

  public void setRouteOnlyNecessary(boolean routeOnlyNecessary) {
    this.routeOnlyNecessary = routeOnlyNecessary;
  }

  /**
   * The stage that makes the minimal node distance count while its core runs: it grows every node
   * by the distance on each side, runs the core, then gives the nodes back their size about the
   * centres the core left them at.
   */
  public LayoutStage createEdgeRouter() {
    return new Enlargement(minimalNodeDistance);
  }

  public boolean canLayout(Graph graph) {
    return true;
  }

  public void doLayout(Graph graph) {
    EdgeGridState selected = graph.getDataProvider(SELECTED);
    DescriptorMap routed = new DescriptorMap();
    List<Edge> edges = new ArrayList<>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      // Marking a single node brings all of its edges into scope.
      boolean inScope = selected == null || selected.getBool(edge) || selected.getBool(edge.source())
          || selected.getBool(edge.target());
      // The closeness test reads the current paths before anything is rerouted, so which edges are
      // picked does not depend on edge order.
      if (inScope && (!routeOnlyNecessary || tooClose(graph, edge))) {
        routed.setBool(edge, true);
        edges.add(edge);
      }
    }
    if (edges.isEmpty()) {
      return;
    }
    if (!useBends) {
      for (Edge edge : edges) {
        EdgeLayout layout = graph.getEdgeLayout(edge);
        // With no bends and both ends at offset (0, 0), the node centres, the edge is one segment
        // from centre to centre.
        layout.getPoints().clear();
        layout.setSourcePoint(new Point(0, 0));
        layout.setTargetPoint(new Point(0, 0));
      }
      return;
    }
    EdgeRouter router = new EdgeRouter();
    router.setMode((byte) 2);
    router.setKey(ROUTED);
    // It is added just before the try, so the finally always removes it.
    graph.addDataProvider(ROUTED, routed);
    try {
      LayoutStage grown = createEdgeRouter();
      grown.setCoreLayouter(router);
      grown.doLayout(graph);
    } finally {
      graph.removeDataProvider(ROUTED);
    }
    // The router ended the edges on the grown borders, so both ends are fitted now that the nodes
    // have their real size again.
    for (Edge edge : edges) {
      fitEnd(graph, edge, true);
      fitEnd(graph, edge, false);
    }
  }

  /** Whether the path of the edge comes closer than the minimal node distance to another node. */
  private boolean tooClose(Graph graph, Edge edge) {
    // The path holds the source point, the bends and the target point, all in absolute
    // coordinates, so it has at least one segment.
    List<Point> path = new ArrayList<>();
    path.add(graph.getSourcePointAbs(edge));
    path.addAll(graph.getPoints(edge));
    path.add(graph.getTargetPointAbs(edge));
    double d = minimalNodeDistance;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      if (node == edge.source() || node == edge.target()) {
        continue;
      }
      Rect r = graph.rectOf(node);
      // For example, with d = 10 a node at (100, 100) sized 50 by 30 gives the area (90, 90) sized
      // 70 by 50. Any segment that touches this area counts.
      Rectangle2D area = new Rectangle2D.Double(r.getX() - d, r.getY() - d, r.getWidth() + 2 * d,
          r.getHeight() + 2 * d);
      for (int i = 1; i < path.size(); i++) {
        Point a = path.get(i - 1);
        Point b = path.get(i);
        if (area.intersectsLine(a.x, a.y, b.x, b.y)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The router left the end on the border of the grown node: moves it onto the node's own border,
   * with a bend at the corner when it lay beside a corner of the node.
   */
  private static void fitEnd(Graph graph, Edge edge, boolean atSource) {
    Node node = atSource ? edge.source() : edge.target();
    Rect r = graph.rectOf(node);
    Point p = atSource ? graph.getSourcePointAbs(edge) : graph.getTargetPointAbs(edge);
    // Clamps p into the node's box, so an end that already lies on the real border stays where it
    // is.
    double x = Math.max(r.getX(), Math.min(r.getX() + r.getWidth(), p.x));
    double y = Math.max(r.getY(), Math.min(r.getY() + r.getHeight(), p.y));
    EdgeLayout layout = graph.getEdgeLayout(edge);
    // Both coordinates change only when p lay beyond a corner. For example, box (0, 0, 40, 20) and
    // p = (50, 30) give (40, 20), and the corner (40, 30) keeps the path orthogonal. When only one
    // coordinate changes, the end slides straight onto the side and needs no bend.
    if (x != p.x && y != p.y) {
      PointList points = layout.getPoints();
      Point corner = new Point(x, p.y);
      if (atSource) {
        points.add(0, p);
        points.add(0, corner);
      } else {
        points.add(p);
        points.add(corner);
      }
    }
    Point center = graph.getCenter(node);
    // The ends are stored relative to the node centre. In the example above, the centre (20, 10)
    // gives the offset (20, 10).
    Point offset = new Point(x - center.x, y - center.y);
    if (atSource) {
      layout.setSourcePoint(offset);
    } else {
      layout.setTargetPoint(offset);
    }
  }

  /** Grows the nodes by a distance on each side while the core runs. */
  private static final class Enlargement extends LayouterBase {
    private final double distance;

    Enlargement(double distance) {
      this.distance = distance;
    }

    public boolean canLayout(Graph graph) {
      return canLayoutCore(graph);
    }

    public void doLayout(Graph graph) {
      Node[] nodes = graph.getNodeArray();
      double[] sizes = new double[nodes.length * 2];
      for (int i = 0; i < nodes.length; i++) {
        Point c = graph.getCenter(nodes[i]);
        sizes[2 * i] = graph.getWidth(nodes[i]);
        sizes[2 * i + 1] = graph.getHeight(nodes[i]);
        graph.setSize(nodes[i], sizes[2 * i] + 2 * distance, sizes[2 * i + 1] + 2 * distance);
        // Setting the centre after setSize makes each node grow by distance on every side around
        // its old centre.
        graph.setCenter(nodes[i], c.x, c.y);
      }
      try {
        doLayoutCore(graph);
      } finally {
        // This runs even when the core throws, so no node is left grown. Each node keeps the
        // centre the core gave it and gets its saved size back.
        for (int i = 0; i < nodes.length; i++) {
          Point c = graph.getCenter(nodes[i]);
          graph.setSize(nodes[i], sizes[2 * i], sizes[2 * i + 1]);
          graph.setCenter(nodes[i], c.x, c.y);
        }
      }
    }
  }
}
