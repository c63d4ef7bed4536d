/*
 * Keeps a directed graph as linked cell lists: one list of nodes, one of edges, and for each node
 * an outgoing and an incoming edge list (outList, inList). Every edge owns three cells, one in
 * each list it belongs to. Removal only unlinks cells, so reinsertion and moves relink the very
 * same cells at list ends. Any structural change clears indicesValid, and index lookups renumber
 * lazily through updateIndices. Changes fire GraphEvents to the listeners, and data providers live
 * in one key map shared by the DataProvider and property methods.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph: nodes, edges, their cursors, a registry of data providers and listeners that
 * are told of each change. Removed or hidden nodes and edges can be put back.
 */
public class Container implements DataContainer, DataProviderHost {
  /**
   * These lists hold only what is currently in the graph. Removed nodes and edges keep their
   * cells, with owner null.
   */
  final ColorList<Node> nodeList = new ColorList<>();
  final ColorList<Edge> edgeList = new ColorList<>();
  /**
   * Cleared by every structural change. updateIndices renumbers only when this is false.
   */
  boolean indicesValid = true;
  /**
   * One provider per key, and a later add under the same key replaces the earlier one.
   */
  private final Map<Object, EdgeGridState> providers = new HashMap<>();
  /**
   * A plain list, so a listener added twice receives each event twice, and one removeGraphListener
   * call takes out one entry.
   */
  private final List<GraphListener> listeners = new ArrayList<>();

  public Node2 createNode() {
    Node2 node = new Node2(this);
    // Fired after the node exists, so listeners receive the finished node.
    fireGraphEvent(GraphEvent.NODE_CREATION, node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    // With no ports the edge is listed last in the source's outgoing list, the target's incoming
    // list and the edge list.
    Edge edge = new Edge(this, source, null, target, null, 0, 0);
    fireGraphEvent(GraphEvent.EDGE_CREATION, edge);
    return edge;
  }

  /** Removes the node together with its edges. */
  public void removeNode(Node node) {
    // PRE fires while the node still has its edges. Each edge removal then fires its own PRE and
    // POST events before the node's POST.
    fireGraphEvent(GraphEvent.PRE_NODE_REMOVAL, node);
    // Edges go first, so the node is unlinked alone, and a later reInsertNode brings back the node
    // without them.
    for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
      removeEdge(ec.edge());
    }
    nodeList.removeCell(node.cell);
    indicesValid = false;
    fireGraphEvent(GraphEvent.POST_NODE_REMOVAL, node);
  }

  public void removeEdge(Edge edge) {
    fireGraphEvent(GraphEvent.PRE_EDGE_REMOVAL, edge);
    // The edge's cells must be linked. Removing an edge twice, or a hidden edge, makes removeCell
    // throw IllegalArgumentException before any list changes.
    edge.source.outList.removeCell(edge.outCell);
    edge.target.inList.removeCell(edge.inCell);
    edgeList.removeCell(edge.cell);
    indicesValid = false;
    fireGraphEvent(GraphEvent.POST_EDGE_REMOVAL, edge);
  }

  public void remove(Edge edge) {
    removeEdge(edge);
  }

  public void hideEdge(Edge edge) {
    removeEdge(edge);
  }

  /** Puts a removed node back, without its edges. */
  public void reInsertNode(Node node) {
    // Appends the node's own cell at the end, so its position and index may differ from before.
    // The graph is not checked, so the node must be a removed node of this graph; addNode is the
    // form that skips nodes already present.
    nodeList.link(node.cell, nodeList.tail, null);
    indicesValid = false;
    fireGraphEvent(GraphEvent.NODE_REINSERTION, node);
  }

  /** Puts a removed edge back; both its ends must be in the graph. */
  public void reInsertEdge(Edge edge) {
    // Both ends are checked before any list changes, so a failure leaves the graph as it was.
    if (!containsNode(edge.source) || !containsNode(edge.target)) {
      throw new IllegalStateException("an end of the edge is not in the graph");
    }
    // All three cells go to list ends, so the edge returns last in the edge list and in both of
    // its ends' lists.
    edge.source.outList.link(edge.outCell, edge.source.outList.tail, null);
    edge.target.inList.link(edge.inCell, edge.target.inList.tail, null);
    edgeList.link(edge.cell, edgeList.tail, null);
    indicesValid = false;
    fireGraphEvent(GraphEvent.EDGE_REINSERTION, edge);
  }

  public void showEdge(Edge edge) {
    reInsertEdge(edge);
  }

  /** Turns the edge around: its source becomes its target. */
  public void reverseEdge(Edge edge) {
    connect(edge, edge.target, edge.source);
  }

  /** Gives the edge new ends. */
  public void connect(Edge edge, Node source, Node target) {
    // The old lists are unlinked first, because removal reads the old source and target. A hidden
    // edge has unlinked cells, so connect on it throws. The edge-list position is unchanged, so
    // indices stay valid and listeners get EDGE_CHANGE instead of removal and creation events.
    edge.source.outList.removeCell(edge.outCell);
    edge.target.inList.removeCell(edge.inCell);
    edge.source = source;
    edge.target = target;
    source.outList.link(edge.outCell, source.outList.tail, null);
    target.inList.link(edge.inCell, target.inList.tail, null);
    edge.fireChanged();
  }

  /**
   * Moves the nodes, with the edges between them, into the target graph. An edge from a moved
   * node to a node that stays is hung on the stand-in node: when the stand-in is in this graph the
   * edge stays here with the stand-in in place of the moved node, otherwise the edge goes along
   * with the stand-in, which must be in the target graph, in place of the node that stays. This
   * graph fires {@link GraphEvent#PRE_SUBGRAPH_MOVE} before and
   * {@link GraphEvent#POST_SUBGRAPH_MOVE} after the move, both with the list of the nodes.
   */
  public void moveSubGraph(Collection<? extends Node> nodes, Container target, Node standIn) {
    // One wrapped list is built before anything moves and is passed to both events.
    NodeList2 movedList = new NodeList2(nodes);
    fireGraphEvent(GraphEvent.PRE_SUBGRAPH_MOVE, movedList);
    Set<Node> moved = new HashSet<>(nodes);
    // A LinkedHashSet, because an edge between two moved nodes appears in both nodes' lists and
    // must be handled once, in a stable order.
    Set<Edge> edges = new LinkedHashSet<>();
    // Edges are gathered before any relinking, since connect and relink change outList and inList,
    // which would break iteration over them.
    for (Node node : moved) {
      edges.addAll(node.outList);
      edges.addAll(node.inList);
    }
    for (Node node : moved) {
      // Each node keeps its cell, which moves from this node list to the end of the target's. No
      // node events are fired for this.
      nodeList.removeCell(node.cell);
      target.nodeList.link(node.cell, target.nodeList.tail, null);
      node.graph = target;
    }
    boolean standInStays = standIn != null && standIn.graph == this;
    for (Edge edge : edges) {
      boolean sourceMoved = moved.contains(edge.source);
      boolean targetMoved = moved.contains(edge.target);
      if (sourceMoved && targetMoved) {
        relink(edge, target, edge.source, edge.target);
      } else if (standInStays) {
        connect(edge, sourceMoved ? standIn : edge.source, targetMoved ? standIn : edge.target);
      } else {
        relink(edge, target, sourceMoved ? edge.source : standIn, targetMoved ? edge.target : standIn);
      }
    }
    indicesValid = false;
    target.indicesValid = false;
    fireGraphEvent(GraphEvent.POST_SUBGRAPH_MOVE, movedList);
  }

  /** Moves the edge into the target graph, between the given nodes of that graph. */
  public void moveEdge(Edge edge, Container target, Node source, Node tgt) {
    // source and tgt should be nodes of the target graph. No events are fired, and both graphs'
    // indices go stale.
    relink(edge, target, source, tgt);
    indicesValid = false;
    target.indicesValid = false;
  }

  /** Takes the edge out of this graph and puts it into the target graph with the given ends. */
  private void relink(Edge edge, Container target, Node source, Node tgt) {
    // The old cells are unlinked through the old ends before they are overwritten. The new links
    // then go to the tails of the target's lists.
    edge.source.outList.removeCell(edge.outCell);
    edge.target.inList.removeCell(edge.inCell);
    edgeList.removeCell(edge.cell);
    edge.graph = target;
    edge.source = source;
    edge.target = tgt;
    source.outList.link(edge.outCell, source.outList.tail, null);
    tgt.inList.link(edge.inCell, tgt.inList.tail, null);
    target.edgeList.link(edge.cell, target.edgeList.tail, null);
  }

  /** The given node when this graph holds it, else null. */
  public Node2 findNode(Node node) {
    // Both the graph field and the cell owner must match, so a removed node of this graph gives
    // null.
    return containsNode(node) ? (Node2) node : null;
  }

  public Node2 mapNode(Node node) {
    return findNode(node);
  }

  /** Makes sure this graph holds the node: puts it back when it was removed from this graph. */
  public void addNode(Node node) {
    if (!containsNode(node)) {
      reInsertNode(node);
    }
  }

  public boolean containsNode(Node node) {
    // node.graph alone is not enough, because a removed node keeps its graph field. The owner test
    // tells whether its cell is linked.
    return node.graph == this && node.cell.owner == nodeList;
  }

  public boolean containsEdge(Edge edge) {
    return edge.graph == this && edge.cell.owner == edgeList;
  }

  public NodeCursor nodes() {
    return new NodeCursor(nodeList);
  }

  public EdgeCursor edges() {
    return new EdgeCursor(edgeList);
  }

  public NodeCursor nodeCursor() {
    return nodes();
  }

  public EdgeCursor edgeCursor() {
    return edges();
  }

  /** The nodes, as a data container's elements. */
  public Iterator elements() {
    // Iterates a fresh ArrayList of the nodes, so later graph changes do not disturb the caller.
    return new ArrayList<>(nodeList).iterator();
  }

  public int nodeCount() {
    return nodeList.size();
  }

  public int edgeCount() {
    return edgeList.size();
  }

  public boolean isEmpty() {
    return nodeList.isEmpty();
  }

  /** The size an array indexed by node index needs. */
  public int nodeCapacity() {
    // updateIndices numbers nodes 0 to nodeCount - 1, so the count is enough.
    return nodeCount();
  }

  public Node2[] getNodeArray() {
    // The nodes in node-list order, which is also their index order once indices are updated.
    return nodeList.toArray(new Node2[0]);
  }

  public NodeSelection createNodeMap() {
    // A new, unregistered map on every call, so maps are independent of each other.
    return new NodeSelection();
  }

  /** A new node map, as {@link #createNodeMap()} gives. */
  public NodeSelection getNodeSelection() {
    return createNodeMap();
  }

  /**
   * Hands back a map that {@link #getNodeSelection()} gave. The graph keeps no list of its maps, so
   * there is nothing to free.
   */
  public void setNodeSelection(NodeSelection map) {
  }

  /**
   * Numbers nodes and edges in list order, and only when stale. Example: with nodes a, b, c and b
   * removed, the next index() call gives a 0 and c 1.
   */
  void updateIndices() {
    if (!indicesValid) {
      int i = 0;
      for (Node node : nodeList) {
        node.index = i++;
      }
      i = 0;
      for (Edge edge : edgeList) {
        edge.index = i++;
      }
      indicesValid = true;
    }
  }

  public EdgeGridState getDataProvider(Object key) {
    // null when nothing is registered under the key.
    return providers.get(key);
  }

  public void addDataProvider(Object key, EdgeGridState provider) {
    providers.put(key, provider);
  }

  public void removeDataProvider(Object key) {
    providers.remove(key);
  }

  public DataProvider getProperty(Object key) {
    return (DataProvider) getDataProvider(key);
  }

  public void setProperty(Object key, DataProvider provider) {
    addDataProvider(key, provider);
  }

  public void setProperty(Object key, EdgeGridState provider) {
    addDataProvider(key, provider);
  }

  public void removeProperty(Object key) {
    removeDataProvider(key);
  }

  public void addGraphListener(GraphListener listener) {
    listeners.add(listener);
  }

  public void addListener(GraphListener listener) {
    addGraphListener(listener);
  }

  public void removeGraphListener(GraphListener listener) {
    listeners.remove(listener);
  }

  protected void fireGraphEvent(int type, Object data) {
    // Skips building an event when nobody listens.
    if (!listeners.isEmpty()) {
      GraphEvent event = new GraphEvent(this, type, data);
      // Dispatches over a copy, so a listener may add or remove listeners during dispatch without
      // breaking the loop. All listeners share one event object.
      for (GraphListener listener : new ArrayList<>(listeners)) {
        listener.onGraphEvent(event);
      }
    }
  }
}
