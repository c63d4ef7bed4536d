/*
 * Takes a snapshot of the group nodes once, in the constructor. shouldReverse tests membership in
 * that set, and after finish it is false for every node. isEnabled is static and checks only
 * whether the group provider exists, not its values.
 */
package app.layout.orthogonal;

import app.graph.EdgeGridState;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.Graph;
import app.layout.LayoutKeys;
import java.util.HashSet;
import java.util.Set;

/**
 * Picks the nodes that an orientation of the edges leaves out: the group nodes, which the provider
 * under {@link LayoutKeys#GROUP_NODE_KEY} marks. The nodes are picked when the helper is made, so
 * hiding them on the way changes nothing.
 */
public class ReversalHelper {
  private final Set<Node> picked = new HashSet<>();

  public ReversalHelper(Graph graph) {
    EdgeGridState groups = graph.getDataProvider(LayoutKeys.GROUP_NODE_KEY);
    // With no provider the set stays empty, so no node is picked.
    if (groups != null) {
      for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
        if (groups.getBool(nc.node())) {
          picked.add(nc.node());
        }
      }
    }
  }

  /** Whether the graph is taken whole, with no node left out: true when it has no group marks. */
  public static boolean isEnabled(Graph graph) {
    return graph.getDataProvider(LayoutKeys.GROUP_NODE_KEY) == null;
  }

  public boolean shouldReverse(Node node) {
    return picked.contains(node);
  }

  /** Forgets the picked nodes. */
  public void finish() {
    picked.clear();
  }
}
