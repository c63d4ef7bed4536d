/*
 * Runs cycle, independent set and root search helpers on a four-node graph that every test builds
 * afresh. The cycle test marks edges with CycleBreaker, reverses every marked edge itself and then
 * expects CycleChecker to find no cycle. The independent set test checks both that no edge joins
 * two chosen nodes and that no node could be added.
 */
package app.algo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Node;
import app.graph.NodeList2;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class AlgorithmsTest {
  private final Container graph = new Container();
  private final Node a = graph.createNode();
  private final Node b = graph.createNode();
  private final Node c = graph.createNode();
  private final Node d = graph.createNode();

  @Test
  void turningTheMarkedEdgesLeavesAnAcyclicGraph() {
    // Several cycles share nodes here: a-b-c-a, a-c-a, c-d-c and c-d-b-c. The self loop at d comes
    // last.
    graph.createEdge(a, b);
    graph.createEdge(b, c);
    graph.createEdge(c, a);
    graph.createEdge(a, c);
    graph.createEdge(c, d);
    graph.createEdge(d, b);
    graph.createEdge(d, c);
    Edge loop = graph.createEdge(d, d);
    assertTrue(CycleChecker.isCyclic(graph));
    EdgeMap marked = new EdgeMap();

    CycleBreaker.markReversedEdges(graph, marked);

    // A self loop is never marked, because reversing it would change nothing.
    assertFalse(marked.getBool(loop));
    List<Edge> turned = new ArrayList<>();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (marked.getBool(ec.edge())) {
        turned.add(ec.edge());
      }
    }
    assertFalse(turned.isEmpty());
    for (Edge edge : turned) {
      // Reverses the marked edges in the graph itself; the marks only name them.
      graph.reverseEdge(edge);
    }
    assertFalse(CycleChecker.isCyclic(graph));
  }

  @Test
  void selfLoopsAreNoCycles() {
    graph.createEdge(a, a);
    graph.createEdge(a, b);

    // A loop at a alone does not make the graph cyclic.
    assertFalse(CycleChecker.isCyclic(graph));
  }

  @Test
  void theIndependentSetIsIndependentAndCannotGrow() {
    Node e = graph.createNode();
    graph.createEdge(a, b);
    graph.createEdge(a, c);
    graph.createEdge(a, d);
    graph.createEdge(b, c);
    graph.createEdge(d, e);

    NodeList2 set = IndependentSet.find(graph);

    Set<Object> chosen = new HashSet<>(set);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      // No edge may join two chosen nodes.
      assertFalse(chosen.contains(ec.edge().source()) && chosen.contains(ec.edge().target()));
    }
    for (Node node : graph.getNodeArray()) {
      boolean covered = chosen.contains(node);
      for (Node other : graph.getNodeArray()) {
        // A node counts as covered when it is chosen or when edgeTo finds an edge from it to a
        // chosen node; if any node is left uncovered, the set could still grow.
        covered |= chosen.contains(other) && node.edgeTo(other) != null;
      }
      assertTrue(covered, "the set could take " + node.index());
    }
  }

  @Test
  void rootsCoverCyclesOnlyWhenAsked() {
    graph.createEdge(a, b);
    graph.createEdge(c, d);
    graph.createEdge(d, c);

    // a is the only node without incoming edges. c and d only reach each other, so without the
    // flag they get no root.
    assertEquals(List.of(a), RootFinder.findRoots(graph, false));
    // With the flag, one node of the c-d cycle is added, and the list is expected as a then c.
    assertEquals(List.of(a, c), RootFinder.findRoots(graph, true));
  }
}
