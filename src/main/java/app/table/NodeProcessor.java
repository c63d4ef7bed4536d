/*
 * Runs a depth-first search from the start node over outgoing edges. It then works off the
 * deferred commands, and its result is the shared order list that process appends to.
 */
package app.table;

import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeList;
import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;

/**
 * Orders the nodes reached from a start node along outgoing edges so that, where there is no
 * cycle, each node comes before the nodes it leads to. The depth-first search defers a
 * {@link BoundCommand} for each node it finishes; the commands run last in, first out.
 */
final class NodeProcessor {
  /**
   * Never cleared, so a second run appends to the nodes of the first.
   */
  private final NodeList order = new NodeList();

  void process(Node2 node) {
    order.add(node);
  }

  NodeList run(Node2 start) {
    Deque<EvictionSweep> deferred = new ArrayDeque<>();
    BitSet reached = new BitSet();
    Deque<Node2> path = new ArrayDeque<>();
    Deque<EdgeCursor> cursors = new ArrayDeque<>();
    // Nodes are marked by index when first reached, so each node is entered once even when several
    // edges or a cycle lead to it.
    reached.set(start.index());
    path.push(start);
    cursors.push(start.outEdges());
    while (!path.isEmpty()) {
      EdgeCursor ec = cursors.peek();
      if (ec.ok()) {
        Node2 target = ec.edge().target();
        // Moved on before descending, so on return to this node the search resumes at its next
        // edge.
        ec.next();
        if (!reached.get(target.index())) {
          reached.set(target.index());
          path.push(target);
          cursors.push(target.outEdges());
        }
      } else {
        cursors.pop();
        // A node is finished when its cursor runs dry, so for a chain a to b to c, c is pushed
        // first and a ends on top.
        deferred.push(new BoundCommand(this, path.pop()));
      }
    }
    // Commands are taken from the top, so the start node's command is reached first and the
    // deepest finished node's last.
    while (!deferred.isEmpty()) {
      if (deferred.peek().hasMore()) {
        deferred.pop();
      }
    }
    return order;
  }
}
