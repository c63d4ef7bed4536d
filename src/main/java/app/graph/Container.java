package app.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A directed graph: nodes, edges, their cursors, a registry of data providers and listeners that
 * are told of each change. Removed or hidden nodes and edges can be put back.
 */
public class Container implements DataContainer, DataProviderHost {
  final ColorList<Node> nodeList = new ColorList<>();
  final ColorList<Edge> edgeList = new ColorList<>();
  boolean indicesValid = true;
  private final Map<Object, EdgeGridState> providers = new HashMap<>();
  private final List<GraphListener> listeners = new ArrayList<>();

  public Node2 createNode() {
    Node2 node = new Node2(this);
    fireGraphEvent(GraphEvent.NODE_CREATION, node);
    return node;
  }

  public Edge createEdge(Node source, Node target) {
    Edge edge = new Edge(this, source, null, target, null, 0, 0);
    fireGraphEvent(GraphEvent.EDGE_CREATION, edge);
    return edge;
  }

  /** Removes the node together with its edges. */
  public void removeNode(Node node) {
    fireGraphEvent(GraphEvent.PRE_NODE_REMOVAL, node);
    for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
      removeEdge(ec.edge());
    }
    nodeList.removeCell(node.cell);
    indicesValid = false;
    fireGraphEvent(GraphEvent.POST_NODE_REMOVAL, node);
  }

  public void removeEdge(Edge edge) {
    fireGraphEvent(GraphEvent.PRE_EDGE_REMOVAL, edge);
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
    nodeList.link(node.cell, nodeList.tail, null);
    indicesValid = false;
    fireGraphEvent(GraphEvent.NODE_REINSERTION, node);
  }

  /** Puts a removed edge back; both its ends must be in the graph. */
  public void reInsertEdge(Edge edge) {
    if (!containsNode(edge.source) || !containsNode(edge.target)) {
      throw new IllegalStateException("an end of the edge is not in the graph");
    }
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
    edge.source.outList.removeCell(edge.outCell);
    edge.target.inList.removeCell(edge.inCell);
    edge.source = source;
    edge.target = target;
    source.outList.link(edge.outCell, source.outList.tail, null);
    target.inList.link(edge.inCell, target.inList.tail, null);
    edge.fireChanged();
  }

  public boolean containsNode(Node node) {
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
    return nodeCount();
  }

  public Node2[] getNodeArray() {
    return nodeList.toArray(new Node2[0]);
  }

  public NodeSelection createNodeMap() {
    return new NodeSelection();
  }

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

  public void removeProperty(Object key) {
    removeDataProvider(key);
  }

  public void addGraphListener(GraphListener listener) {
    listeners.add(listener);
  }

  public void removeGraphListener(GraphListener listener) {
    listeners.remove(listener);
  }

  protected void fireGraphEvent(int type, Object data) {
    if (!listeners.isEmpty()) {
      GraphEvent event = new GraphEvent(this, type, data);
      for (GraphListener listener : new ArrayList<>(listeners)) {
        listener.onGraphEvent(event);
      }
    }
  }
}
