/*
 * Rebuilds the owner's node or edge list from the graph's current selection on each change. It
 * takes at most the owner's capacity of elements, in the graph's order, then refreshes the owner.
 */
package app.table;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import java.util.List;

/**
 * Keeps an element selection in step with the selection of its model graph: on each change it
 * takes the graph's selected nodes, or edges, up to its capacity, and refreshes.
 */
final class PeerImpl implements ElementPeer {
  private final ElementSelection owner;

  PeerImpl(ElementSelection owner) {
    this.owner = owner;
  }

  public void selectionChanged(Graph graph, List<Object> elements) {
    int taken = 0;
    // Only the list of the owner's kind is cleared and refilled; the other list is left as it was.
    if (owner.getKind() == ElementSelection.NODE_KIND) {
      owner.clearNodes();
      // taken stops the loop at capacity, so with capacity 3 only the first three selected nodes
      // are taken, and with capacity 0 the list is just cleared.
      for (NodeCursor nc = graph.selectedNodes(); nc.ok() && taken < owner.getCapacity(); nc.next(), taken++) {
        owner.addNode(nc.node());
      }
    } else {
      owner.clearEdges();
      for (EdgeCursor ec = graph.selectedEdges(); ec.ok() && taken < owner.getCapacity(); ec.next(), taken++) {
        owner.addEdge(ec.edge());
      }
    }
    owner.refresh();
  }
}
