/*
 * Checks graph traversals on a four-node Graph built fresh for each test. EvictionCache and
 * CacheStore choose edges to evict, EdgeWalker gives depth-first edge order, ChainFinder searches
 * for an edge that closes a cycle and NodeProcessor orders reachable nodes. Edges are created in a
 * fixed order, and that order decides which edge each traversal meets first.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.algo.CycleChecker;
import app.graph.Edge;
import app.graph.Node2;
import java.util.List;
import org.junit.jupiter.api.Test;

class TraversalTest {
  private final Graph graph = new Graph();
  private final Node2 n0 = graph.createNode();
  private final Node2 n1 = graph.createNode();
  private final Node2 n2 = graph.createNode();
  private final Node2 n3 = graph.createNode();

  @Test
  void evictionCacheEvictsTheEdgesAgainstTheNodeOrder() {
    graph.createEdge(n0, n1);
    graph.createEdge(n1, n2);
    Edge back = graph.createEdge(n2, n0);
    Edge back2 = graph.createEdge(n3, n1);
    Edge loop = graph.createEdge(n1, n1);
    List<Object> evicted = new EvictionCache(graph).run();
    // With the node order n0 to n3, the edges pointing back, n2→n0 and n3→n1, come out in creation
    // order; the self-loop n1→n1 is not among them.
    assertEquals(List.of(back, back2), evicted);
    graph.removeEdge(back);
    graph.removeEdge(loop);
    // With the back edge and the loop gone the graph is acyclic; n3→n1 stays harmless because
    // nothing enters n3.
    assertFalse(CycleChecker.isCyclic(graph));
  }

  @Test
  void edgeWalkerWalksDepthFirstAndTakesPinnedEdgesToo() {
    Edge e01 = graph.createEdge(n0, n1);
    Edge e12 = graph.createEdge(n1, n2);
    Edge e20 = graph.createEdge(n2, n0);
    graph.createEdge(n0, n2);
    graph.createEdge(n3, n0);
    // From n0 the walk takes n0→n1 and n1→n2; n2→n0 and n0→n2 lead to visited nodes and are
    // skipped, and n3 cannot be reached.
    assertEquals(List.of(e01, e12), new EdgeWalker().walk(n0));
    // Setting the boolean for e20 makes the walk take it even though its target was already
    // visited.
    new BooleanAccessor(graph).setBool(e20, true);
    assertEquals(List.of(e01, e12, e20), new EdgeWalker().walk(n0));
  }

  @Test
  void chainFinderFindsAnEdgeThatClosesACycle() {
    graph.createEdge(n0, n1);
    graph.createEdge(n0, n2);
    graph.createEdge(n1, n3);
    graph.createEdge(n1, n0);
    // a tree, the edge straight back to the parent apart
    assertNull(new ChainFinder(graph, n0).find());
    Edge closing = graph.createEdge(n3, n0);
    // n3→n0 closes the cycle n0→n1→n3→n0 and is returned.
    assertSame(closing, new ChainFinder(graph, n0).find());
  }

  @Test
  void nodeProcessorPutsEachNodeBeforeTheNodesItLeadsTo() {
    graph.createEdge(n0, n2);
    graph.createEdge(n0, n1);
    graph.createEdge(n1, n2);
    graph.createEdge(n3, n0);
    // n1 comes before n2 although n0→n2 was created first, because n1 leads to n2; n3 is not
    // reachable from n0 and is left out.
    assertEquals(List.of(n0, n1, n2), new NodeProcessor().run(n0));
  }

  @Test
  void cacheStoreEvictsTheEdgesByWhichTheReachedPartIsReached() {
    Edge e01 = graph.createEdge(n0, n1);
    Edge e12 = graph.createEdge(n1, n2);
    Edge e20 = graph.createEdge(n2, n0);
    graph.createEdge(n1, n0);
    Edge e21 = graph.createEdge(n2, n1);
    Edge e31 = graph.createEdge(n3, n1);
    // List.copyOf fixes the order for comparison; n1→n0 never appears, and e21 joins only once it
    // is pinned.
    assertEquals(List.of(e01, e12, e20, e31), List.copyOf(new CacheStore(graph, n0).run()));
    e21.setPinned(true);
    assertEquals(List.of(e01, e12, e20, e21, e31), List.copyOf(new CacheStore(graph, n0).run()));
  }
}
