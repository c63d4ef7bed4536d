/*
 * Records hidden nodes and edges in one list and reinserts them from the end backwards. Hiding
 * removes an item from the graph and appends it to the list. The show and restore methods take
 * items out of the list again, so each hidden item comes back at most once. Many method names are
 * aliases of hide or unhideAll.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Hides nodes and edges of a graph and brings them back later. A hidden node takes its edges
 * along; restoring puts everything back in the reverse order it was hidden.
 */
public class GraphTransaction {
  private final Container graph;
  /**
   * Holds Node and Edge objects mixed, in hiding order. A node's edges are recorded before the
   * node, so walking backwards reinserts the node before its edges.
   */
  private final List<Object> hidden = new ArrayList<>();

  public GraphTransaction(Container graph) {
    this.graph = graph;
  }

  public Container getGraph() {
    return graph;
  }

  /** Hides the node and its edges; a node not in the graph is passed over. */
  public void hide(Node node) {
    // Each edge is hidden and recorded on its own before the node is removed. In reverse order the
    // node then comes back first, so both ends exist when its edges are reinserted.
    if (graph.containsNode(node)) {
      // The cursor walks a list that edges() builds for this call, not the node's own in and out
      // lists.
      for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
        hide(ec.edge());
      }
      graph.removeNode(node);
      hidden.add(node);
    }
  }

  /** Hides the edge; an edge not in the graph is passed over. */
  public void hide(Edge edge) {
    if (graph.containsEdge(edge)) {
      graph.removeEdge(edge);
      hidden.add(edge);
    }
  }

  public void hideNode(Node node) {
    hide(node);
  }

  public void add(Node node) {
    hide(node);
  }

  public void add(Edge edge) {
    hide(edge);
  }

  /** Hides every node or edge of the collection. */
  public void hideEdges(Collection<?> items) {
    // Iterates a copy, so removals from the graph cannot change what is walked, even when items is
    // backed by the graph. Anything that is not an Edge is cast to Node, so other types throw
    // ClassCastException.
    for (Object item : new ArrayList<>(items)) {
      if (item instanceof Edge) {
        hide((Edge) item);
      } else {
        hide((Node) item);
      }
    }
  }

  public void removeEdges(Collection<?> edges) {
    hideEdges(edges);
  }

  public void removeNodes(Collection<?> nodes) {
    hideEdges(nodes);
  }

  /** Brings one hidden edge back; it is then no longer restored by this transaction. */
  public void show(Edge edge) {
    // remove returns false for an edge not hidden here, so such an edge is never reinserted.
    if (hidden.remove(edge)) {
      graph.reInsertEdge(edge);
    }
  }

  /** Brings back the hidden edges whose ends are both in the graph. */
  public void restoreEdges() {
    // Walking from the end lets remove(i) leave the unvisited lower indexes in place. Example:
    // hide(n) with edge e to m records [e, n]; here e stays hidden, because n is not in the graph.
    for (int i = hidden.size() - 1; i >= 0; i--) {
      Object item = hidden.get(i);
      if (item instanceof Edge && graph.containsNode(((Edge) item).source)
          && graph.containsNode(((Edge) item).target)) {
        hidden.remove(i);
        graph.reInsertEdge((Edge) item);
      }
    }
  }

  /** Brings back everything still hidden, last hidden first. */
  public void unhideAll() {
    // Removing from the end restores in reverse hiding order and empties the list, so a second
    // call does nothing. Example: [e, n] reinserts n, then e.
    for (int i = hidden.size() - 1; i >= 0; i--) {
      Object item = hidden.remove(i);
      if (item instanceof Edge) {
        graph.reInsertEdge((Edge) item);
      } else {
        graph.reInsertNode((Node) item);
      }
    }
  }

  public void restoreAll() {
    unhideAll();
  }

  public void restore() {
    unhideAll();
  }

  public void finish() {
    unhideAll();
  }
}
