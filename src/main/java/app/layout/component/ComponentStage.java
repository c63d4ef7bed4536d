/*
 * Finds connected components by a breadth-first search over neighbors. When there are at least
 * two, it lays each out alone: all other nodes are hidden in a GraphTransaction, the core runs,
 * and the result is shifted so that its bounding box starts at the running x and at y 0. Each
 * component's box advances x by its width plus SPACING. With zero or one component, the core runs
 * once on the whole graph and nothing is moved.
 */
package app.layout.component;

import app.geom.Point;
import app.geom.Rect;
import app.graph.EdgeCursor;
import app.graph.GraphTransaction;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList2;
import app.layout.Graph;
import app.layout.LayouterBase;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Lays out each connected component on its own with the core layouter, then puts the components
 * side by side from left to right, a spacing apart, their tops on one line.
 */
public class ComponentStage extends LayouterBase {
  private long flags;
  private static final double SPACING = 20;

  public void setFlags(long flags) {
    this.flags = flags;
  }

  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(Graph graph) {
    List<NodeList2> components = components(graph);
    if (components.size() < 2) {
      doLayoutCore(graph);
      return;
    }
    double x = 0;
    for (NodeList2 component : components) {
      // A fresh transaction per component. It must be restored at the end of the round, or the
      // next component would be laid out with nodes still hidden.
      GraphTransaction others = new GraphTransaction(graph);
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        if (!component.contains(nc.node())) {
          others.hide(nc.node());
        }
      }
      doLayoutCore(graph);
      Rect box = bounds(graph);
      // Example: a box at (5, 10) sized 100 by 50, with x at 0, moves by (-5, -10). x then becomes
      // 120, so a next box at (-30, 0) moves by (150, 0).
      move(graph, x - box.getX(), -box.getY());
      x += box.getWidth() + SPACING;
      // Restored only after the move, so the shift touches the current component alone.
      others.restore();
    }
  }

  private static List<NodeList2> components(Graph graph) {
    List<NodeList2> components = new ArrayList<>();
    Set<Node> seen = new HashSet<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (seen.add(nc.node())) {
        NodeList2 component = new NodeList2(nc.node());
        // component grows while it is scanned, so the index loop also visits nodes added during
        // the scan. seen keeps each node in exactly one component.
        for (int i = 0; i < component.size(); i++) {
          for (NodeCursor next = ((Node) component.get(i)).neighbors(); next.ok(); next.next()) {
            if (seen.add(next.node())) {
              component.add(next.node());
            }
          }
        }
        components.add(component);
      }
    }
    return components;
  }

  /** The box around the nodes and bends of the graph. */
  private static Rect bounds(Graph graph) {
    // Covers node rectangles and bend points but not edge end points. Each component has at least
    // one node, so the start values are always replaced.
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Rect r = graph.rectOf(nc.node());
      minX = Math.min(minX, r.getX());
      minY = Math.min(minY, r.getY());
      maxX = Math.max(maxX, r.getX() + r.getWidth());
      maxY = Math.max(maxY, r.getY() + r.getHeight());
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      for (Point p : graph.getPoints(ec.edge())) {
        minX = Math.min(minX, p.x);
        minY = Math.min(minY, p.y);
        maxX = Math.max(maxX, p.x);
        maxY = Math.max(maxY, p.y);
      }
    }
    return new Rect(minX, minY, maxX - minX, maxY - minY);
  }

  private static void move(Graph graph, double dx, double dy) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Point p = graph.getLocation(nc.node());
      graph.setLocation(nc.node(), p.x + dx, p.y + dy);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      for (ListIterator<Point> it = graph.getPoints(ec.edge()).listIterator(); it.hasNext();) {
        Point p = it.next();
        it.set(new Point(p.x + dx, p.y + dy));
      }
    }
  }
}
