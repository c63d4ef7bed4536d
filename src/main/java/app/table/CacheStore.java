/*
 * Evicts edges from a graph by sweeping out from a root, with all steps sharing this store's stack
 * and bit sets, which are indexed by node index. run seeds the stack with the registration step
 * underneath and the root's selection on top. It then keeps asking the top step to go on until the
 * stack is empty. The steps call back into select and evict: select moves a node from pending to
 * visited and queues its edge sweep, and evict records an edge and queues its target. The evicted
 * edges come back as one set.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.Node;
import app.graph.Node2;
import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sweeps a graph from a root and evicts the edges by which the part reached from the root is
 * reached. First, depth first along outgoing edges ({@link SelectNodeCommand},
 * {@link EdgeSweeper}): each edge to a node not yet selected, which is then selected and swept in
 * turn, and each edge back to the root other than straight back to the node the sweep came from.
 * Then the selected nodes are registered ({@link RegisterActionsCommand}) and swept again
 * ({@link EvictionCursor}): each edge that comes in from a node outside them, and each pinned edge
 * at them. The steps wait on one stack and run last in, first out.
 */
final class CacheStore {
  final Container graph;
  private final Node2 root;
  /** The steps still to run; the first one runs next. */
  final Deque<EvictionSweep> commands = new ArrayDeque<>();
  /** The nodes found and waiting to be selected. */
  final BitSet pending = new BitSet();
  /** The selected nodes. */
  final BitSet visited = new BitSet();
  /** The registered nodes. */
  final BitSet pinned = new BitSet();
  /** The registered nodes, each mapped to itself. */
  final Map<Node, Node2> nodes = new HashMap<>();
  /**
   * The node each queued node was first reached from; select hands it to that node's EdgeSweeper,
   * and the root maps to itself.
   */
  private final Map<Node, Node2> parents = new HashMap<>();
  /**
   * Insertion-ordered, so an edge evicted twice is kept once, at the place it was first evicted,
   * which is the order run returns.
   */
  private final Set<Edge> evicted = new LinkedHashSet<>();

  CacheStore(Container graph, Node2 root) {
    this.graph = graph;
    this.root = root;
  }

  static Node2 rootOf(CacheStore store) {
    return store.root;
  }

  /** What the registered nodes map a node outside them to. */
  Node2 sentinel() {
    return null;
  }

  /** The nodes selected so far. */
  static BitSet snapshot(CacheStore store) {
    return (BitSet) store.visited.clone();
  }

  /** Selects the node and puts the sweep of its edges on the stack. */
  void select(Node2 node) {
    pending.clear(node.index());
    visited.set(node.index());
    // The sweep is pushed on top, so this node's edges are swept before any step already waiting,
    // which makes the sweep depth first.
    commands.push(new EdgeSweeper(this, parents.get(node), node));
  }

  /** Evicts the edge; a target not yet selected is put on the stack to be selected. */
  void evict(Edge edge) {
    evicted.add(edge);
    Node2 target = edge.target();
    // Skipping targets that are selected or already queued gives each node exactly one
    // SelectNodeCommand, even when several edges reach it.
    if (!visited.get(target.index()) && !pending.get(target.index())) {
      // The parent is stored before the select step can run, because select reads it back from
      // this map.
      parents.put(target, edge.source());
      commands.push(new SelectNodeCommand(this, target));
      pending.set(target.index());
    }
  }

  /** Runs the sweeps to the end and hands back the evicted edges, in the order they were found. */
  Set<Edge> run() {
    // Pushed first so it lies at the bottom of the stack and runs only after every selection and
    // sweep step above it has finished.
    commands.push(new RegisterActionsCommand(this, null));
    // The root is its own parent, so its EdgeSweeper gets the root as the node the sweep came
    // from.
    parents.put(root, root);
    commands.push(new SelectNodeCommand(this, root));
    while (!commands.isEmpty()) {
      EvictionSweep step = commands.peek();
      if (step.hasMore()) {
        // The step is removed by identity rather than popped because hasMore may have pushed new
        // steps above it; a step that answers false stays on top and is asked again.
        commands.remove(step);
      }
    }
    return evicted;
  }
}
