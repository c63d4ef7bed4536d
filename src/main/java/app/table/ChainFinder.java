/*
 * Finds, depth first from a start node, the first edge that closes a cycle or gives a node a
 * second way in. An explicit stack of node and parent pairs replaces recursion. The ChainIterator
 * for each node reports such an edge through addEdge, and the search stops as soon as one is
 * found.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeList;
import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;

/**
 * Searches depth first from a start node along outgoing edges for an edge that leads to the start
 * or to a node already searched, other than straight back to the node the search came from: an
 * edge that closes a cycle, or that gives a node a second way in. Each node is checked by a
 * {@link ChainIterator} before the search goes on from it.
 */
final class ChainFinder {
  private final Node2 start;
  /** Maps the end of an edge to the graph's node. */
  final Container lookup;
  /** The nodes already searched. */
  final BitSet visited = new BitSet();
  final NodeList found = new NodeList();

  ChainFinder(Container graph, Node2 start) {
    this.lookup = graph;
    this.start = start;
  }

  static Node2 getStart(ChainFinder finder) {
    return finder.start;
  }

  void addEdge(Edge edge) {
    found.add(edge);
  }

  /** The first such edge, or null when the nodes reached from the start form a tree. */
  Edge find() {
    Deque<Node2[]> stack = new ArrayDeque<>();
    // The start is paired with itself as its parent, so its check has no other node to come from.
    stack.push(new Node2[] {start, start});
    // The loop also ends once any edge has been found, which leaves the rest of the graph
    // unsearched.
    while (!stack.isEmpty() && found.isEmpty()) {
      Node2[] entry = stack.pop();
      Node2 node = entry[0];
      // A node can be pushed once for each edge into it before it is searched; the later pops are
      // skipped here.
      if (visited.get(node.index())) {
        continue;
      }
      // The check runs before the node is marked, so it sees the node as not searched yet.
      new ChainIterator(this, entry[1], node).hasMore();
      visited.set(node.index());
      for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
        Node2 target = ec.edge().target();
        // Edges to the start or to searched nodes are not followed; only the check deals with
        // them.
        if (target != start && !visited.get(target.index())) {
          stack.push(new Node2[] {target, node});
        }
      }
    }
    return found.isEmpty() ? null : (Edge) found.get(0);
  }
}
