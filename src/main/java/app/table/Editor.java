/*
 * Keeps four maps, node and edge copies in both directions. applyMapping fills them as the copy
 * factory reports, and they are emptied after each finishEdit. mapNode, unmapNode, mapEdge and
 * unmapEdge read them. attachPeer and detachPeer add and remove a ChangeWatcher on the model
 * graph, so refreshes follow model changes only while the peer is attached.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.Node;
import app.graph.Node2;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The editor of a derived graph. It keeps which element of the editable graph stands for which
 * element of the model graph, as the copy factory reports them; every refresh starts them afresh.
 * While its peer is attached it also watches the model graph and refreshes on its changes.
 */
abstract class Editor extends ElementSelection {
  private final Map<Node, Node> copies = new HashMap<>();
  private final Map<Node, Node> originals = new HashMap<>();
  private final Map<Edge, Edge> edgeCopies = new HashMap<>();
  private final Map<Edge, Edge> edgeOriginals = new HashMap<>();
  private final ChangeWatcher watcher = new ChangeWatcher(this);

  Editor(byte kind) {
    super(kind);
  }

  /** The node of the editable graph that stands for the model node, or null. */
  public Node mapNode(Node node) {
    return copies.get(node);
  }

  /** The model node that the node of the editable graph stands for, or null. */
  public Node unmapNode(Node node) {
    return originals.get(node);
  }

  public Edge mapEdge(Edge edge) {
    return edgeCopies.get(edge);
  }

  public Edge unmapEdge(Edge edge) {
    return edgeOriginals.get(edge);
  }

  void finishEdit(Graph graph) {
    super.finishEdit(graph);
    // The maps are cleared only after the superclass has finished the edit; the next refresh fills
    // them afresh.
    copies.clear();
    originals.clear();
    edgeCopies.clear();
    edgeOriginals.clear();
  }

  /**
   * Records the copies made in the target graph: the maps go from model elements to copies. When
   * both graphs have a grouping hierarchy, each copy goes into the copy of its model parent.
   */
  static void applyMapping(Editor owner, Container target, Map nodeMap, Map edgeMap) {
    ClusterHelper from = owner.getGraph().getClusterHelper();
    ClusterHelper to = ClusterHelper.forGraph(target);
    for (Object o : nodeMap.entrySet()) {
      Map.Entry entry = (Map.Entry) o;
      // Both directions are written together, so mapNode and unmapNode stay inverse. A model node
      // reported twice keeps its later copy in copies.
      owner.copies.put((Node) entry.getKey(), (Node) entry.getValue());
      owner.originals.put((Node) entry.getValue(), (Node) entry.getKey());
      // The parent's copy is looked up in nodeMap itself rather than in copies, so the entry order
      // does not matter. A parent that was not copied, or a graph without a grouping hierarchy,
      // leaves the copy where it was made.
      Node2 parent = from == null || to == null ? null : (Node2) nodeMap.get(from.getParentNode((Node) entry.getKey()));
      if (parent != null) {
        to.moveToGroup(new NodeList2(entry.getValue()), parent);
      }
    }
    for (Object o : edgeMap.entrySet()) {
      Map.Entry entry = (Map.Entry) o;
      owner.edgeCopies.put((Edge) entry.getKey(), (Edge) entry.getValue());
      owner.edgeOriginals.put((Edge) entry.getValue(), (Edge) entry.getKey());
    }
  }

  /** What the editor derives its graph from: the model graph (the key) with the selected elements. */
  static Map.Entry currentSource(Editor owner) {
    // Builds a fresh immutable pair on each call; its value is the elements field itself.
    return new AbstractMap.SimpleImmutableEntry(owner.getGraph(), owner.elements);
  }

  static void refresh(Editor owner) {
    owner.refresh();
  }

  public void attachPeer() {
    super.attachPeer();
    // Detaching must reach the same graph: if getGraph changes while the peer is attached, the
    // watcher stays on the old graph.
    getGraph().addGraphListener(watcher);
  }

  public void detachPeer() {
    super.detachPeer();
    getGraph().removeGraphListener(watcher);
  }
}
