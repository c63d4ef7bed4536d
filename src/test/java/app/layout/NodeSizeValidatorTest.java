/*
 * Checks that NodeSizeValidator hides every node with a NaN coordinate, and every edge with a NaN
 * bend, from its core layouter, then puts them all back. The anonymous core logs the nodes it sees
 * and the edge count, and the test compares that log with the graph afterwards.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class NodeSizeValidatorTest {
  @Test
  void theCoreSeesNoElementWithANaNCoordinateAndAllComeBack() {
    Graph graph = new Graph();
    Node a = graph.createNode();
    Node b = graph.createNode();
    Node c = graph.createNode();
    graph.setLocation(b, Double.NaN, 0);
    Edge ac = graph.createEdge(a, c);
    graph.getPoints(ac).add(new Point(1, Double.NaN));
    List<Object> seen = new ArrayList<>();
    NodeSizeValidator validator = new NodeSizeValidator();
    validator.setCoreLayouter(new Layouter() {
      public boolean canLayout(Graph g) {
        return true;
      }

      public void doLayout(Graph g) {
        for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
          seen.add(nc.node());
        }
        seen.add(g.edgeCount());
      }
    });
    validator.doLayout(graph);
    // b, with its NaN x, and edge ac, with its NaN bend, were both absent during the core run. The
    // counts below show both are present again.
    assertEquals(List.of(a, c, 0), seen);
    assertEquals(3, graph.nodeCount());
    assertEquals(1, graph.edgeCount());
  }
}
