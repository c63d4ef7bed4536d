/*
 * Drives the walk with an explicit stack of sweeps. A sweep reports each edge it reaches through
 * processEdge, which queues a sweep on pending for every newly reached node. After every step,
 * walk moves the pending sweeps onto its stack, so the newest nodes are swept before the sweep
 * that found them resumes.
 */
package app.table;

import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeList;
import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;

/**
 * Walks depth first from a start node along outgoing edges, one {@link EdgeSweep} per node
 * reached. An edge to a node not reached before is walked and the walk goes on from that node
 * before the sweep resumes; a pinned edge is walked even when its target was reached before, but
 * leads nowhere new.
 */
final class EdgeWalker {
  /** The nodes reached. */
  final BitSet visited = new BitSet();
  /** The sweeps of the nodes just reached, which run before the sweep that reached them resumes. */
  final Deque<EvictionSweep> pending = new ArrayDeque<>();
  private final NodeList walked = new NodeList();

  void processEdge(Edge edge) {
    walked.add(edge);
    Node2 target = edge.getTarget();
    // Nodes are tracked by index, so each node gets one sweep however many edges reach it.
    if (!visited.get(target.index())) {
      visited.set(target.index());
      pending.push(new EdgeSweep(this, target));
    }
  }

  /** Walks from the start node and hands back the edges walked, in order. */
  NodeList walk(Node2 start) {
    Deque<EvictionSweep> sweeps = new ArrayDeque<>();
    visited.set(start.index());
    sweeps.push(new EdgeSweep(this, start));
    while (!sweeps.isEmpty()) {
      // hasMore returning true means the top sweep is finished and is popped. Otherwise the sweep
      // stays and is stepped again once the sweeps pushed above it are done.
      if (sweeps.peek().hasMore()) {
        sweeps.pop();
      }
      while (!pending.isEmpty()) {
        // Moving pending over one by one reverses its order again, so the node reached first is
        // swept first.
        sweeps.push(pending.pop());
      }
    }
    return walked;
  }
}
