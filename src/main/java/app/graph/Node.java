/*
 * A node joins its graph's node list on construction and keeps separate lists of outgoing and
 * incoming edges. Degree counts, edge cursors and neighbour walks are all built from those two
 * lists. Indices are computed by the graph on demand.
 */
package app.graph;

/**
 * A node of a {@link Container}. It keeps its outgoing and incoming edges in two lists.
 */
public class Node {
  Container graph;
  /**
   * The cell that addLast returned when this node joined its graph's node list.
   */
  ColorListNode cell;
  final ColorList<Edge> outList = new ColorList<>();
  final ColorList<Edge> inList = new ColorList<>();
  /**
   * The cached position. It is valid only after graph.updateIndices(), so read it through index().
   */
  int index;

  protected Node(Container graph) {
    this.graph = graph;
    // Appending changes the node sequence, so the graph's cached indices are marked stale and
    // recomputed on the next index() call.
    this.cell = graph.nodeList.addLast(this);
    graph.indicesValid = false;
  }

  /** The graph this node is in, or null while it is removed or hidden. */
  public Container getContainer() {
    // The field alone does not prove membership: the graph is asked whether it still holds this
    // node.
    return graph.containsNode(this) ? graph : null;
  }

  public Container getGraph() {
    return getContainer();
  }

  /** The position of this node in its graph's node sequence. */
  public int index() {
    // Lets the graph refresh its indices first, since adding a node marks them stale. An index
    // read earlier may no longer hold after the graph changes.
    graph.updateIndices();
    return index;
  }

  public int getIndex() {
    return index();
  }

  public int key() {
    return index();
  }

  public int id() {
    return index();
  }

  /** Creates a node in the given graph that stands for this one. */
  public Node cloneFor(Container graph) {
    // Only makes a new node in the target graph; none of this node's edges or data come along.
    return graph.createNode();
  }

  public int outDegree() {
    return outList.size();
  }

  public int inDegree() {
    return inList.size();
  }

  /** In and out degree together; a self loop counts twice. */
  public int degree() {
    // Example: a self loop sits in both lists, so a node with a self loop and one edge to another
    // node has out 2, in 1 and degree 3.
    return outDegree() + inDegree();
  }

  public int edgeCount() {
    return degree();
  }

  public Edge firstOutEdge() {
    // Reads the head cell directly, giving null for an empty list instead of throwing.
    return outList.head == null ? null : (Edge) outList.head.value;
  }

  /** The first outgoing edge; with {@link Edge#nextEdge()} it walks the outgoing edges. */
  public Edge firstEdge() {
    return firstOutEdge();
  }

  public Edge firstInEdge() {
    return inList.head == null ? null : (Edge) inList.head.value;
  }

  public EdgeCursor outEdges() {
    return new EdgeCursor(outList);
  }

  public EdgeCursor edgesOut() {
    return outEdges();
  }

  public EdgeCursor outgoingEdges() {
    return outEdges();
  }

  public EdgeCursor inEdges() {
    return new EdgeCursor(inList);
  }

  public EdgeCursor edgesIn() {
    return inEdges();
  }

  public EdgeCursor incomingEdges() {
    return inEdges();
  }

  /** All edges at this node, outgoing first; a self loop is listed once. */
  public EdgeCursor edges() {
    // The list starts from the outgoing edges; incoming self loops are skipped because the same
    // edge already sits in outList.
    ColorList<Edge> all = new ColorList<>(outList);
    for (Edge e : inList) {
      if (!e.isSelfLoop()) {
        all.add(e);
      }
    }
    return new EdgeCursor(all);
  }

  public EdgeCursor allEdges() {
    return edges();
  }

  public EdgeCursor incidentEdges() {
    return edges();
  }

  public EdgeCursor edgeCursor() {
    return edges();
  }

  /** The targets of the outgoing edges. */
  public NodeCursor successors() {
    ColorList<Node> nodes = new ColorList<>();
    for (Edge e : outList) {
      // A target reached by several edges appears once per edge, and a self loop lists this node
      // itself.
      nodes.add(e.target);
    }
    return new NodeCursor(nodes);
  }

  /** The opposite ends of all edges at this node. */
  public NodeCursor neighbors() {
    ColorList<Node> nodes = new ColorList<>();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      // For a self loop the opposite end is this node, listed once because edges() lists the loop
      // once.
      nodes.add(ec.edge().opposite(this));
    }
    return new NodeCursor(nodes);
  }

  /** An edge between this node and the other one, outgoing ones first, or null. */
  public Edge edgeTo(Node other) {
    // Outgoing edges are searched first, so when edges run both ways the one from this node to
    // other wins. Within a list the first match is returned.
    for (Edge e : outList) {
      if (e.target == other) {
        return e;
      }
    }
    for (Edge e : inList) {
      if (e.source == other) {
        return e;
      }
    }
    return null;
  }
}
