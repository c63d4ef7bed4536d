/*
 * run walks the nodes in graph order and drives one EdgeIterator per node until the iterator
 * reports itself done. The iterator calls evict for each back edge it finds. After every step, run
 * moves those edges from pending into the result.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.NodeCursor;
import app.graph.NodeList;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Finds the edges that point back against the order of the graph's nodes: each edge from a node to
 * a node listed before it. Taking them out leaves the graph without cycles, self loops apart. The
 * nodes are swept one after the other by an {@link EdgeIterator}; a sweep stops at each edge it
 * evicts, the edge is taken over, and the sweep goes on where it stopped.
 */
final class EvictionCache {
  private final Container graph;
  /** The nodes whose sweep is done. */
  final BitSet visited = new BitSet();
  /** The edges evicted and not yet taken over. */
  final List<Edge> pending = new ArrayList<>();
  private final NodeList evicted = new NodeList();

  EvictionCache(Container graph) {
    this.graph = graph;
  }

  void evict(Edge edge) {
    pending.add(edge);
  }

  /** Sweeps every node and hands back the evicted edges, in the order they were found. */
  NodeList run() {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      EvictionSweep sweep = new EdgeIterator(this, nc.node());
      boolean done;
      do {
        // hasMore returning true marks the sweep as done. The edges evicted in that last step are
        // still collected before the loop ends.
        done = sweep.hasMore();
        evicted.addAll(pending);
        pending.clear();
      } while (!done);
    }
    // Returns the field list itself, which collects the evicted edges of every node in sweep
    // order.
    return evicted;
  }
}
