/*
 * Tests EdgeRouter on three nodes in a row at y 5, with an edge from source to target and the
 * obstacle node in between. The cases check that the route avoids the obstacle with axis-parallel
 * segments, that inner bends keep to an edge grid of 25, and that mode 2 routes only the edges its
 * key marks.
 */
package app.layout.router.edge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.geom.Rect;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.Graph;
import app.layout.orthogonal.OrthogonalKeys;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EdgeRouterTest {
  private final Graph graph = new Graph();
  private final Node source = node(0);
  private final Node obstacle = node(100);
  private final Node target = node(200);
  private final Edge edge = graph.createEdge(source, target);
  private final EdgeRouter router = new EdgeRouter();

  private Node node(double x) {
    Node node = graph.createNode();
    // Placing every node at y 5 means a straight edge from source to target would cross the
    // obstacle.
    graph.setLocation(node, x, 5);
    return node;
  }

  private List<Point> path(Edge e) {
    // The path is made of absolute end points with the bends between them.
    List<Point> path = new ArrayList<>();
    path.add(graph.getSourcePointAbs(e));
    path.addAll(graph.getPoints(e));
    path.add(graph.getTargetPointAbs(e));
    return path;
  }

  @Test
  void routesAroundANodeInTheWay() {
    router.doLayout(graph);

    List<Point> path = path(edge);
    assertTrue(Rect.contains(graph.rectOf(source), path.get(0), 0));
    assertTrue(Rect.contains(graph.rectOf(target), path.get(path.size() - 1), 0));
    Rect box = graph.rectOf(obstacle);
    for (int i = 1; i < path.size(); i++) {
      Point p = path.get(i - 1);
      Point q = path.get(i);
      assertTrue(p.x == q.x || p.y == q.y);
      // The comparisons are strict, so a segment running along the obstacle's border does not
      // count as passing through it.
      boolean xInside = Math.max(p.x, q.x) > box.getX() && Math.min(p.x, q.x) < box.getX() + box.getWidth();
      boolean yInside = Math.max(p.y, q.y) > box.getY() && Math.min(p.y, q.y) < box.getY() + box.getHeight();
      assertFalse(xInside && yInside, "runs through the node: " + p + " " + q);
    }
  }

  @Test
  void keepsTheInnerSegmentsOfAnEdgeOnItsGrid() {
    DescriptorMap grid = new DescriptorMap();
    // Grid spacing 25 applies to this edge only.
    grid.setDouble(edge, 25);
    graph.addDataProvider(OrthogonalKeys.EDGE_GRID, grid);

    router.doLayout(graph);

    assertFalse(graph.getPoints(edge).isEmpty());
    for (Point bend : graph.getPoints(edge)) {
      assertTrue(bend.x % 25 == 0 || bend.x == 15 || bend.x == 215, "off the grid: " + bend);
      assertTrue(bend.y % 25 == 0, "off the grid: " + bend);
    }
  }

  @Test
  void routesOnlyTheEdgesItsKeyMarksInMode2() {
    Edge other = graph.createEdge(target, source);
    // other is not marked, so its single bend at (-50,-50) must survive the run unchanged.
    graph.getPoints(other).add(new Point(-50, -50));
    DescriptorMap marks = new DescriptorMap();
    marks.setBool(edge, true);
    graph.addDataProvider("marks", marks);
    // Mode 2 routes only the edges that the provider named by the key marks true.
    router.setMode((byte) 2);
    router.setKey("marks");

    router.doLayout(graph);

    assertFalse(graph.getPoints(edge).isEmpty());
    assertEquals(List.of(new Point(-50, -50)), graph.getPoints(other));
  }
}
