/*
 * A directed edge that is linked into three lists through its own cells: the graph's edge list,
 * its source's outgoing list and its target's incoming list. Removal, reinsertion, reconnection
 * and moves in Container unlink and relink these same cells. The graph field keeps naming the last
 * graph even after removal, so membership is checked through the cells instead.
 */
package app.graph;

/**
 * A directed edge of a {@link Container}. It sits in its source's outgoing and its target's
 * incoming edge list.
 */
public class Edge {
  Container graph;
  Node source;
  Node target;
  /**
   * Made once in the constructor and kept for the edge's life. Container relinks exactly these
   * cells on reinsertion, reconnection and moves.
   */
  ColorListNode cell;
  ColorListNode outCell;
  ColorListNode inCell;
  /**
   * Current only after graph.updateIndices, so read it through index().
   */
  int index;
  boolean pinned;

  /**
   * Makes an edge of the graph from src to tgt. When srcPort or tgtPort is an edge already at that end, the new
   * edge is listed after it (position 0) or before it (any other position); otherwise last.
   */
  protected Edge(Container graph, Node src, Edge srcPort, Node tgt, Edge tgtPort, int srcPosition,
      int tgtPosition) {
    this.graph = graph;
    this.source = src;
    this.target = tgt;
    // Example: srcPort e1 with srcPosition 0 puts the new edge right after e1 in the source's
    // outgoing list, and srcPosition 1 puts it right before. A port whose cell is not in this
    // list, such as another node's edge or a removed one, falls back to last.
    this.outCell = insert(src.outList, srcPort == null ? null : srcPort.outCell, srcPosition);
    this.inCell = insert(tgt.inList, tgtPort == null ? null : tgtPort.inCell, tgtPosition);
    // Always appended to the graph's edge list; only the per-node lists honour ports.
    this.cell = graph.edgeList.addLast(this);
    graph.indicesValid = false;
  }

  private ColorListNode insert(ColorList<Edge> list, ColorListNode reference, int position) {
    if (reference == null || reference.owner != list) {
      return list.addLast(this);
    }
    return position == 0 ? list.insertAfter(reference, this) : list.insertBefore(reference, this);
  }

  /** The graph this edge is in, or null while it is removed or hidden. */
  public Container getContainer() {
    // Checks the cell owner, because the graph field survives removal.
    return graph.containsEdge(this) ? graph : null;
  }

  public Container graph() {
    return getContainer();
  }

  public Node2 source() {
    return (Node2) source;
  }

  public Node2 getSource() {
    return source();
  }

  public Node2 sourceNode() {
    return source();
  }

  public Node2 target() {
    return (Node2) target;
  }

  public Node2 getTarget() {
    return target();
  }

  public Node2 targetNode() {
    return target();
  }

  /** The end of this edge that is not the given node. */
  public Node2 opposite(Node node) {
    // For a self loop this returns the loop's only node.
    return (Node2) (node == source ? target : source);
  }

  public boolean isSelfLoop() {
    return source == target;
  }

  public boolean isLoop() {
    return isSelfLoop();
  }

  /** The end the edge points to: its target. */
  public Node2 getEndpoint() {
    return target();
  }

  /** Whether the edge is pinned: traversals take a pinned edge even where they pass others by. */
  public boolean isPinned() {
    return pinned;
  }

  public boolean isForced() {
    return isPinned();
  }

  public void setPinned(boolean pinned) {
    this.pinned = pinned;
  }

  /**
   * Whether this edge leaves through a node port bound to its source end; only edges of a view
   * graph can have one.
   */
  public boolean isOutgoing() {
    // Always false here, so plain edges never leave through a bound port.
    return false;
  }

  public Edge nextOutEdge() {
    // null at the end of the source's outgoing list.
    return outCell.next == null ? null : (Edge) outCell.next.value;
  }

  /** The next outgoing edge of this edge's source. */
  public Edge nextEdge() {
    return nextOutEdge();
  }

  public Edge nextInEdge() {
    return inCell.next == null ? null : (Edge) inCell.next.value;
  }

  public int index() {
    // Renumbers the whole graph first when any change has made indices stale.
    graph.updateIndices();
    return index;
  }

  /** Creates an edge in the given graph between the given nodes that stands for this one. */
  public Edge cloneFor(Container graph, Node src, Node tgt) {
    // Copies nothing from this edge. The new edge is created last in every list and fires
    // EDGE_CREATION in the given graph.
    return graph.createEdge(src, tgt);
  }

  /** Tells the graph's listeners that this edge has changed. */
  protected void fireChanged() {
    // Uses the graph field, which still names the last graph even after the edge was removed.
    graph.fireGraphEvent(GraphEvent.EDGE_CHANGE, this);
  }
}
