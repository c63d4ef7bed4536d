/*
 * Keeps a cached flag of whether its graph has no selected node, sets it in the constructor and
 * refreshes it in check() whenever the graph reports a selection change or a views update.
 * Listeners hear only real flips of the flag. copy() builds a new clipboard graph from a node
 * cursor, mapping each original node to its copy so that edges can be rebuilt between the copies.
 */
package app.table;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.Node2;
import app.graph.NodeCursor;

/**
 * Cuts and copies for a graph: it copies nodes, with their realizers and the edges among them, into
 * a clipboard graph of its own, and tells its listeners (property "selectionEmpty") whether the
 * graph has selected nodes, which it checks when the selection changes and when the graph updates
 * its views.
 */
public class CutController implements ElementPeer {
  private final Graph graph;
  private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
  private boolean selectionEmpty;
  private Graph clipboard;

  public CutController(Graph graph) {
    this.graph = graph;
    // The flag is set before the controller registers as a peer, so the first check() compares
    // against the real state and fires nothing when the state is unchanged.
    this.selectionEmpty = !graph.selectedNodes().ok();
    graph.addPeer(this);
  }

  Graph getGraph() {
    return graph;
  }

  /** Whether the graph has no selected node. */
  boolean isSelectionEmpty() {
    return selectionEmpty;
  }

  void addSelectionListener(PropertyChangeListener listener) {
    listeners.addPropertyChangeListener(listener);
  }

  /** The graph that holds the last copy, or null before the first one. */
  public Graph getClipboard() {
    return clipboard;
  }

  /** An action that cuts the selected nodes into the clipboard. */
  public Action createCutAction() {
    return new CutAction(this);
  }

  /**
   * Replaces the clipboard with copies of the nodes and of the edges of the graph whose ends are
   * both among them.
   */
  void copy(Graph graph, NodeCursor nodes) {
    Graph copy = new Graph(graph);
    // Maps each original node to its copy. An edge is copied only when both of its ends are found
    // here, so edges that leave the copied set are dropped. Example: with nodes a and b copied and
    // edges a→b and b→c, only a→b is copied.
    Map<Node, Node2> copies = new HashMap<>();
    for (; nodes.ok(); nodes.next()) {
      Node2 node = nodes.node();
      copies.put(node, copy.createNode(graph.getRealizer(node).createCopy()));
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      Node2 source = copies.get(edge.source());
      Node2 target = copies.get(edge.target());
      if (source != null && target != null) {
        copy.createEdge(source, target, graph.getRealizer(edge).createCopy());
      }
    }
    // The clipboard is replaced only once the whole copy is built, and copying again drops the
    // previous clipboard graph.
    clipboard = copy;
  }

  public void selectionChanged(Graph graph, List<Object> elements) {
    check();
  }

  public void viewsUpdated(Graph graph) {
    check();
  }

  /**
   * Both callbacks ignore the graph they are given and look at this controller's own graph.
   */
  private void check() {
    boolean empty = !graph.selectedNodes().ok();
    // Fires only when the flag flips, so the old value is always the negation of the new one.
    if (empty != selectionEmpty) {
      selectionEmpty = empty;
      listeners.firePropertyChange("selectionEmpty", !empty, empty);
    }
  }
}
