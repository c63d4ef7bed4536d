/*
 * The view graph binds each node to an EdgeRealizer and each edge to an EdgeDiagram, and reads and
 * writes geometry and selection through them instead of storing either. createNode and createEdge
 * fire creation events, and the many alias methods all forward to a handful of core ones.
 * Selection changes collect in an insertion-ordered set. They go to the ElementPeers at once, or,
 * inside nested beginUpdate and endUpdate calls, once the outermost batch closes, between
 * PRE_EVENT and POST_EVENT. The graph also keeps the registered views and peers, the default
 * realizers, a source URL, the cluster helper, the undo support and a phase byte.
 */
package app.table;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.geom.Point;
import app.geom.Rect;
import app.graph.ColorList;
import app.graph.DescriptorMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeGridState;
import app.graph.ElementIterator;
import app.graph.GraphEvent;
import app.graph.ItemCursor;
import app.graph.ItemIterable;
import app.graph.Node;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.tree.ClusterHelper;
import app.layout.EdgeLayout;
import app.layout.NodeSize;

/**
 * The view graph: a layout graph whose nodes carry a node realizer ({@link EdgeRealizer}) and
 * whose edges carry an edge realizer ({@link EdgeDiagram}). The realizers hold the geometry, so the
 * layout methods read and write them, and they hold the selection state of the nodes, edges, bends,
 * labels and ports. Changes of the selection are reported to the {@link ElementPeer}s: at once, or
 * within {@link #beginUpdate()} and {@link #endUpdate()} once at the end of the batch. The graph
 * also keeps the views registered with it, its source URL and its grouping hierarchy.
 */
public class Graph extends app.layout.Graph {
  /**
   * Template for new nodes. createNode() hands each node the result of createCopy on it, never the
   * template object itself.
   */
  private CacheFlags defaultNodeRealizer = new GeneralNodeRealizer();
  private Group defaultEdgeRealizer = new ClusterGroup();
  /**
   * Notification walks a copy of this list, so a peer may add or remove peers while it is being
   * told of a change.
   */
  private final List<ElementPeer> peers = new ArrayList<>();
  private final List<GraphElement> views = new ArrayList<>();
  /**
   * An element that changes several times in one batch is reported once, in the order of its first
   * change.
   */
  private final Set<Object> selectionChanges = new LinkedHashSet<>();
  /**
   * Nesting depth of open batches. At 0, fireSelectionChanged flushes at once.
   */
  private int updateDepth;
  private URL sourceUrl;
  private ClusterHelper clusterHelper;
  private MoveUndoSupport undoSupport;
  private byte phase;

  public Graph() {
  }

  /** An empty graph whose new nodes and edges get copies of the given graph's default realizers. */
  public Graph(Graph template) {
    // The template's default realizer objects themselves are shared. Setting a new default on
    // either graph later replaces only that graph's reference.
    defaultNodeRealizer = template.getDefaultNodeRealizer();
    defaultEdgeRealizer = template.getDefaultEdgeRealizer();
  }

  // creating elements

  /** Creates a node with a copy of the default node realizer. */
  public Node2 createNode() {
    return createNode(defaultNodeRealizer.createCopy());
  }

  /** Creates a node drawn by the given realizer. */
  public Node2 createNode(CacheFlags realizer) {
    // The cast needs an EdgeRealizer; any other CacheFlags fails with a ClassCastException before
    // the event fires.
    LabelledNode node = new LabelledNode(this, (EdgeRealizer) realizer);
    fireGraphEvent(GraphEvent.NODE_CREATION, node);
    return node;
  }

  /** Creates an edge with a copy of the default edge realizer. */
  public Edge createEdge(Node source, Node target) {
    return createEdge(source, target, defaultEdgeRealizer.createCopy());
  }

  /** Creates an edge drawn by the given realizer. */
  public Edge createEdge(Node source, Node target, Group realizer) {
    // The cast needs a Diagram. The creation event fires only once the edge exists.
    LabelledEdge edge = new LabelledEdge(this, source, null, target, null, 0, 0, (Diagram) realizer);
    fireGraphEvent(GraphEvent.EDGE_CREATION, edge);
    return edge;
  }

  public Edge addEdge(Node source, Node target, Group realizer) {
    return createEdge(source, target, realizer);
  }

  /** Creates a node drawn by the given realizer, such as a copy of another node's realizer. */
  public Node2 addBox(CacheFlags realizer) {
    return createNode(realizer);
  }

  /** The first node, or null in an empty graph. */
  public Node2 sourceNode() {
    // Takes node order from getNodeArray. With a single node, sourceNode and targetNode return the
    // same node.
    return nodeCount() == 0 ? null : getNodeArray()[0];
  }

  /** The last node, or null in an empty graph. */
  public Node2 targetNode() {
    return nodeCount() == 0 ? null : getNodeArray()[nodeCount() - 1];
  }

  /** Hangs the edge on other ends, keeping its realizer. */
  public void reattach(Edge edge, Node source, Node target) {
    connect(edge, source, target);
  }

  public CacheFlags getDefaultNodeRealizer() {
    return defaultNodeRealizer;
  }

  public void setDefaultNodeRealizer(CacheFlags realizer) {
    defaultNodeRealizer = realizer;
  }

  public Group getDefaultEdgeRealizer() {
    return defaultEdgeRealizer;
  }

  public void setDefaultEdgeRealizer(Group realizer) {
    defaultEdgeRealizer = realizer;
  }

  /** Removes the node; a selected node leaves the selection, which the peers hear of. */
  public void removeNode(Node node) {
    // The peers hear only of a node that is selected: at once outside a batch, or at the end of an
    // open one.
    super.removeNode(node);
    if (isSelected(node)) {
      fireSelectionChanged(node);
    }
  }

  /** Removes every node and edge. */
  public void clear() {
    // Walks an array snapshot, so removing nodes does not disturb the loop.
    for (Node2 node : getNodeArray()) {
      removeNode(node);
    }
  }

  // realizers

  public EdgeRealizer getRealizer(Node node) {
    // The cast means only LabelledNode instances work here; all the node-realizer aliases below
    // route through this method.
    return ((LabelledNode) node).realizer;
  }

  public EdgeRealizer realizerOf(Node node) {
    return getRealizer(node);
  }

  public EdgeRealizer getNodeFlags(Node node) {
    return getRealizer(node);
  }

  public EdgeRealizer nodeRealizerOf(Node node) {
    return getRealizer(node);
  }

  public EdgeRealizer getNodeRealizer(Node node) {
    return getRealizer(node);
  }

  /** The realizer of the node, which holds its colours. */
  public EdgeRealizer getNodeStyle(Node node) {
    return getRealizer(node);
  }

  /**
   * Both casts must hold. The realizer is bound to the node first, then stored on it.
   */
  public void setRealizer(Node node, CacheFlags realizer) {
    ((EdgeRealizer) realizer).bindNode((LabelledNode) node);
    ((LabelledNode) node).realizer = (EdgeRealizer) realizer;
  }

  public EdgeDiagram getRealizer(Edge edge) {
    // Edges keep their realizer in the owner field; the alias getters all come here.
    return (EdgeDiagram) ((LabelledEdge) edge).owner;
  }

  public EdgeDiagram getGroup(Edge edge) {
    return getRealizer(edge);
  }

  public EdgeDiagram groupOf(Edge edge) {
    return getRealizer(edge);
  }

  public EdgeDiagram getEdgeDiagram(Edge edge) {
    return getRealizer(edge);
  }

  public EdgeDiagram getEdgeRealizer(Edge edge) {
    return getRealizer(edge);
  }

  public void setRealizer(Edge edge, Group realizer) {
    realizer.bindEdge((LabelledEdge) edge);
    ((LabelledEdge) edge).owner = (Diagram) realizer;
  }

  // geometry, kept by the realizers

  public Point getLocation(Node node) {
    EdgeRealizer r = getRealizer(node);
    return new Point(r.getX(), r.getY());
  }

  public void setLocation(Node node, double x, double y) {
    getRealizer(node).setLocation(x, y);
  }

  public Point getCenter(Node node) {
    EdgeRealizer r = getRealizer(node);
    return new Point(r.getCenterX(), r.getCenterY());
  }

  public void setCenter(Node node, double x, double y) {
    getRealizer(node).setCenter(x, y);
  }

  public double getWidth(Node node) {
    return getRealizer(node).getWidth();
  }

  public double getHeight(Node node) {
    return getRealizer(node).getHeight();
  }

  public void setSize(Node node, double width, double height) {
    getRealizer(node).setSize(width, height);
  }

  public Rect rectOf(Node node) {
    EdgeRealizer r = getRealizer(node);
    return new Rect(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  public NodeSize getNodeSize(Object node) {
    EdgeRealizer r = getRealizer((Node) node);
    return new NodeSize(r.getX(), r.getY(), r.getWidth(), r.getHeight());
  }

  /** The path of the edge as its realizer keeps it: changing it changes the edge. */
  public EdgeLayout getEdgeLayout(Edge edge) {
    return getRealizer(edge).getLayout();
  }

  public app.geom.PointList getPoints(Edge edge) {
    return getEdgeLayout(edge).getPoints();
  }

  public Point getSourcePointAbs(Edge edge) {
    return getRealizer(edge).sourcePoint();
  }

  public Point getTargetPointAbs(Edge edge) {
    return getRealizer(edge).targetPoint();
  }

  /** Puts the source port of the edge at the given point in graph coordinates. */
  public void setSourcePoint(Edge edge, Point point) {
    EdgeRealizer r = getRealizer(edge.source());
    // Ports are stored relative to the node's centre. Example: the point (110, 60) on a source
    // node centred at (100, 50) sets the port to (10, 10).
    getRealizer(edge).getSourcePort().setLocation(point.x - r.getCenterX(), point.y - r.getCenterY());
  }

  public void setTargetPoint(Edge edge, Point point) {
    EdgeRealizer r = getRealizer(edge.target());
    getRealizer(edge).getTargetPort().setLocation(point.x - r.getCenterX(), point.y - r.getCenterY());
  }

  public Point firstPoint(Edge edge) {
    return getSourcePointAbs(edge);
  }

  public Point lastPoint(Edge edge) {
    return getTargetPointAbs(edge);
  }

  /** The box around all nodes and edges with their labels and ports. */
  public Rectangle getBounds() {
    // Starts as a zero-size rectangle at the origin. Each node realizer's updateBounds and each
    // edge realizer's addBounds decide how it grows. getBounds rounds the result outward to
    // integers.
    Rectangle2D.Double r = new Rectangle2D.Double();
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      getRealizer(nc.node()).updateBounds(r);
    }
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      getRealizer(ec.edge()).addBounds(r);
    }
    return r.getBounds();
  }

  // cursors

  public NodeCursor nodeCursor() {
    return nodes();
  }

  public NodeCursor getNodeCursor() {
    return nodes();
  }

  public EdgeCursor edgeCursor() {
    return edges();
  }

  public EdgeCursor getEdgeCursor() {
    return edges();
  }

  public EdgeCursor getEdges() {
    return edges();
  }

  public boolean contains(Node node) {
    return containsNode(node);
  }

  /** Whether the box of a visible node, or with the flag also one of its labels, holds the point. */
  public boolean contains(double x, double y, boolean withLabels) {
    // Hidden nodes are skipped together with their labels, and the first hit ends the search.
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      EdgeRealizer realizer = getRealizer(nc.node());
      if (!realizer.isVisible()) {
        continue;
      }
      if (realizer.contains(x, y)) {
        return true;
      }
      // withLabels sits in the loop condition, so label tests are skipped entirely when it is
      // false.
      for (int i = 0; withLabels && i < realizer.labelCount(); i++) {
        if (realizer.getLabel(i).contains(x, y)) {
          return true;
        }
      }
    }
    return false;
  }

  /** A cursor over the bends of all edges. */
  public ElementCursor handleCursor() {
    // Collects the bendList of every edge realizer into one HandleList, in edge order.
    HandleList all = new HandleList();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      all.addAll(getRealizer(ec.edge()).bendList());
    }
    return all.bends();
  }

  public ElementCursor labelCursor() {
    return handleCursor();
  }

  // selection

  public boolean isSelected(Node node) {
    return getRealizer(node).isSelected();
  }

  public void setSelected(Node node, boolean selected) {
    getRealizer(node).setSelected(selected);
  }

  public boolean isSelected(Edge edge) {
    return getRealizer(edge).isSelected();
  }

  public void setSelected(Edge edge, boolean selected) {
    getRealizer(edge).setSelected(selected);
  }

  /** The edge's boolean: whether it is pinned, see {@link Edge#isPinned()}. */
  public boolean getBool(Edge edge) {
    return edge.isPinned();
  }

  public void setBool(Edge edge, boolean pinned) {
    edge.setPinned(pinned);
  }

  public boolean isSelected(MovablePoint bend) {
    return bend.isSelected();
  }

  public void setSelected(MovablePoint bend, boolean selected) {
    bend.setSelected(selected);
  }

  public boolean isSelected(Selectable label) {
    return label.isSelected();
  }

  public void setSelected(Selectable label, boolean selected) {
    label.setSelected(selected);
  }

  public boolean isSelected(Annotation port) {
    return port.isSelected();
  }

  public void setSelected(Annotation port, boolean selected) {
    port.setSelected(selected);
  }

  /** Selects or deselects a node, edge, bend, label or port. */
  public void setSelected(Object element, boolean selected) {
    // Types are tested in the order Node, Edge, MovablePoint, Selectable, Annotation. An object
    // matching several is handled by the first, and any other object is ignored.
    if (element instanceof Node) {
      setSelected((Node) element, selected);
    } else if (element instanceof Edge) {
      setSelected((Edge) element, selected);
    } else if (element instanceof MovablePoint) {
      setSelected((MovablePoint) element, selected);
    } else if (element instanceof Selectable) {
      setSelected((Selectable) element, selected);
    } else if (element instanceof Annotation) {
      setSelected((Annotation) element, selected);
    }
  }

  public boolean isSelectable(Node node) {
    return isSelected(node);
  }

  public boolean isNodeSelectable(Node node) {
    return isSelected(node);
  }

  public boolean isSelectableNode(Node node) {
    return isSelected(node);
  }

  public boolean isEdgeSelectable(Edge edge) {
    return isSelected(edge);
  }

  public boolean isSelectableEdge(Edge edge) {
    return isSelected(edge);
  }

  public boolean isHandleSelected(MovablePoint bend) {
    return isSelected(bend);
  }

  public void setHandleSelected(MovablePoint bend, boolean selected) {
    setSelected(bend, selected);
  }

  public void setEdgeSelected(Edge edge, boolean selected) {
    setSelected(edge, selected);
  }

  public boolean isElementSelected(Selectable label) {
    return isSelected(label);
  }

  public void setElementSelected(Selectable label, boolean selected) {
    setSelected(label, selected);
  }

  public boolean isAnnotationSelected(Annotation port) {
    return isSelected(port);
  }

  public void setAnnotationSelected(Annotation port, boolean selected) {
    setSelected(port, selected);
  }

  /** Selects the nodes of the cursor, as one batch. */
  public void select(NodeCursor nodes) {
    // The batch means peers get one report after all the nodes, not one per node. The cursor is
    // left spent at its end.
    beginUpdate();
    for (; nodes.ok(); nodes.next()) {
      setSelected(nodes.node(), true);
    }
    endUpdate();
  }

  /** Selects the edges of the cursor, as one batch. */
  public void select(EdgeCursor edges) {
    beginUpdate();
    for (; edges.ok(); edges.next()) {
      setSelected(edges.edge(), true);
    }
    endUpdate();
  }

  /** The selected nodes, edges, bends, labels and ports, nodes with their labels and ports first. */
  private List<Object> selection() {
    // Rebuilt on every call by walking every node and edge, so isSelectionEmpty and clearSelection
    // each cost a full scan.
    List<Object> all = new ArrayList<>();
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      EdgeRealizer r = getRealizer(nc.node());
      if (r.isSelected()) {
        all.add(nc.node());
      }
      for (int i = 0; i < r.labelCount(); i++) {
        if (r.getLabel(i).isSelected()) {
          all.add(r.getLabel(i));
        }
      }
      for (int i = 0; i < r.portCount(); i++) {
        if (r.getPort(i).isSelected()) {
          all.add(r.getPort(i));
        }
      }
    }
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      EdgeDiagram r = getRealizer(ec.edge());
      if (r.isSelected()) {
        all.add(ec.edge());
      }
      for (MovablePoint bend : r.bendList()) {
        if (bend.isSelected()) {
          all.add(bend);
        }
      }
      for (int i = 0; i < r.labelCount(); i++) {
        if (r.getLabel(i).isSelected()) {
          all.add(r.getLabel(i));
        }
      }
    }
    return all;
  }

  public ItemCursor selectedItems() {
    // The cursor runs over a fresh list, so later selection changes do not alter it.
    return new ElementIterator(new ColorList<>(selection()));
  }

  public NodeCursor selectedNodes() {
    // Only nodes are considered here; selected labels and ports are left out.
    ColorList<Node> selected = new ColorList<>();
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      if (isSelected(nc.node())) {
        selected.add(nc.node());
      }
    }
    return new NodeCursor(selected);
  }

  public EdgeCursor selectedEdges() {
    ColorList<Edge> selected = new ColorList<>();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      if (isSelected(ec.edge())) {
        selected.add(ec.edge());
      }
    }
    return new EdgeCursor(selected);
  }

  /** The selected edges; the cursor is valid while one is left. */
  public EdgeCursor selectionState() {
    return selectedEdges();
  }

  public boolean isSelectionEmpty() {
    return selection().isEmpty();
  }

  /** Deselects everything, as one batch. */
  public void clearSelection() {
    beginUpdate();
    // Iterates the list returned by selection(), so deselecting while looping does not disturb the
    // walk.
    for (Object element : selection()) {
      setSelected(element, false);
    }
    endUpdate();
  }

  public void unselectAll() {
    clearSelection();
  }

  /** Records that the element's selection state changed; the peers hear of it after the batch. */
  public void fireSelectionChanged(Object element) {
    // Adding to the set collapses repeated changes to the same element within a batch into one
    // entry.
    selectionChanges.add(element);
    if (updateDepth == 0) {
      flushSelectionChanges();
    }
  }

  private void flushSelectionChanges() {
    if (!selectionChanges.isEmpty()) {
      // The set is copied and cleared before notifying. A peer that changes the selection during
      // the call, outside a batch, starts a fresh flush with only its own changes.
      List<Object> changed = new ArrayList<>(selectionChanges);
      selectionChanges.clear();
      // Peers are notified over a copy of the list, so they can remove themselves during the call.
      for (ElementPeer peer : new ArrayList<>(peers)) {
        peer.selectionChanged(this, changed);
      }
    }
  }

  // update batches

  /** Opens a batch; batches nest, and only the outermost one is reported. */
  public void beginUpdate() {
    // Post-increment: only the call that raises the depth from 0 fires PRE_EVENT. Example: begin,
    // begin, end, end gives depths 1, 2, 1, 0, with one PRE_EVENT and one POST_EVENT.
    if (updateDepth++ == 0) {
      fireGraphEvent(GraphEvent.PRE_EVENT, null);
    }
  }

  /** Closes a batch; closing the outermost one reports its selection changes. */
  public void endUpdate() {
    // An unmatched endUpdate at depth 0 does nothing instead of going negative. Changes are
    // flushed before POST_EVENT, so listeners of that event see peers already told.
    if (updateDepth > 0 && --updateDepth == 0) {
      flushSelectionChanges();
      fireGraphEvent(GraphEvent.POST_EVENT, null);
    }
  }

  public void beginEdit() {
    beginUpdate();
  }

  public void endEdit() {
    endUpdate();
  }

  public void startUpdate() {
    beginUpdate();
  }

  // listeners and views

  public void addPeer(ElementPeer peer) {
    peers.add(peer);
  }

  public void removePeer(ElementPeer peer) {
    peers.remove(peer);
  }

  public void addViewListener(ElementPeer peer) {
    addPeer(peer);
  }

  public void removeViewListener(ElementPeer peer) {
    removePeer(peer);
  }

  public void registerView(GraphElement view) {
    views.add(view);
  }

  public void removeView(GraphElement view) {
    views.remove(view);
  }

  /** The first registered view that shows a graph, or null. */
  public app.view.GraphView getView() {
    // When several registered views are GraphViews, registration order decides which one is
    // returned.
    for (GraphElement view : views) {
      if (view instanceof app.view.GraphView) {
        return (app.view.GraphView) view;
      }
    }
    return null;
  }

  /** The registered views. */
  public ItemIterable items() {
    return new ElementIterator(new ColorList<>(views));
  }

  /** Tells every registered view to update, then the peers. */
  public void updateViews() {
    // Views are updated over a copy, then the peers are told, so both may change their
    // registrations during the call.
    for (GraphElement view : new ArrayList<>(views)) {
      view.update();
    }
    for (ElementPeer peer : new ArrayList<>(peers)) {
      peer.viewsUpdated(this);
    }
  }

  public void updateView() {
    updateViews();
  }

  public void refresh() {
    updateViews();
  }

  public void finishUpdate() {
    updateViews();
  }

  // source, data and hierarchy

  public URL getSourceUrl() {
    return sourceUrl;
  }

  public void setSourceUrl(URL url) {
    sourceUrl = url;
  }

  public EdgeGridState getData(Object key) {
    // The key-based methods below are aliases of getDataProvider, addDataProvider and
    // removeDataProvider.
    return getDataProvider(key);
  }

  public void setData(Object key, EdgeGridState provider) {
    addDataProvider(key, provider);
  }

  public void removeData(Object key) {
    removeDataProvider(key);
  }

  public EdgeGridState gridFor(Object key) {
    return getDataProvider(key);
  }

  public EdgeGridState get(Object key) {
    return getDataProvider(key);
  }

  public void put(Object key, EdgeGridState provider) {
    addDataProvider(key, provider);
  }

  public void remove(Object key) {
    removeDataProvider(key);
  }

  /** A new map for data of the elements, to be given back through {@link #disposeMap}. */
  public DescriptorMap createDescriptorMap() {
    return new DescriptorMap();
  }

  /** Gives back a map from {@link #createDescriptorMap()}; it is emptied. */
  public void disposeMap(DescriptorMap map) {
    // Clearing is all that giving the map back does.
    map.clear();
  }

  /** The grouping hierarchy this graph belongs to, or null. */
  public ClusterHelper getClusterHelper() {
    return clusterHelper;
  }

  public ClusterHelper clusterHelper() {
    return getClusterHelper();
  }

  public void setClusterHelper(ClusterHelper helper) {
    clusterHelper = helper;
  }

  /** The realizer of the node as the view of its group content, see {@link Cluster}. */
  public Cluster clusterOf(Node node) {
    // Returns the node realizer itself. This compiles only because EdgeRealizer is a Cluster.
    return getRealizer(node);
  }

  /** Whether the node goes into a new group: whether it is selected. */
  public boolean canGroup(Node node) {
    return isSelected(node);
  }

  /** Removes the node: the delete action's last step for a node (SelectionAction2). */
  public void selectNode(Node node) {
    removeNode(node);
  }

  /** Removes the edge: the delete action's last step for an edge (SelectionAction2). */
  public void selectEdge(Edge edge) {
    removeEdge(edge);
  }

  /** The phase an editor mode has put the graph in; 0 at first. */
  public byte getPhase() {
    return phase;
  }

  public void setPhase(byte phase) {
    this.phase = phase;
  }

  // undo

  /** The undo support that records the changes of this graph, or null. */
  public MoveUndoSupport getUndoSupport() {
    return undoSupport;
  }

  void setUndoSupport(MoveUndoSupport support) {
    undoSupport = support;
  }

  /** Hands a backup of the nodes' realizers to the undo support, if there is one. */
  public void backup(NodeCursor nodes) {
    if (undoSupport != null) {
      // Without an undo support the call does nothing, so taking backups is optional.
      undoSupport.backupNodes(nodes);
    }
  }

  public void saveState(NodeCursor nodes) {
    backup(nodes);
  }

  /**
   * Same as backup: it records the nodes' realizers and changes nothing else.
   */
  public void apply(NodeCursor nodes) {
    backup(nodes);
  }

  /** Hands a backup of the edges' realizers to the undo support, if there is one. */
  public void apply(EdgeCursor edges) {
    // Edge counterpart of backup; also a no-op while no undo support is set.
    if (undoSupport != null) {
      undoSupport.backupEdges(edges);
    }
  }
}
