/*
 * Extends the current node selection to its neighborhood: predecessors, successors or both, up to
 * a set depth, plus edges chosen by an edge policy. applySelection runs one collectNeighbors pass
 * per direction enabled by the type bits. Each pass asks NeighborFinder for layered node lists and
 * then adds edges according to the policy. When selection-only mode is on and the graph has a
 * cluster helper, the enclosing groups are added and the node and edge sets go to an EdgeRouter
 * together with the copy graph; otherwise they go to apply. The settings are plain fields read on
 * each call.
 */
package app.table;

import app.algorithms.NeighborFinder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.tree.ClusterHelper;
import app.view.EdgeRouter;
import app.graph.GraphFactory;
import app.layout.GraphUtil;
import app.view.GraphView;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class NeighborhoodSelector extends SelectionBase {
  /**
   * Type values are tested as bit flags: ALL_NEIGHBORS (3) sets both the PREDECESSORS and
   * SUCCESSORS bits and so runs two directed passes, while DIRECT_NEIGHBORS (4) shares no bit with
   * them and runs one pass that ignores direction.
   */
  public static final byte PREDECESSORS = 1;
  public static final byte SUCCESSORS = 2;
  public static final byte ALL_NEIGHBORS = 3;
  public static final byte DIRECT_NEIGHBORS = 4;

  /**
   * EDGES_NONE adds no edges, EDGES_INTERNAL adds every graph edge whose ends were both collected,
   * and EDGES_ALL adds only edges between consecutive search layers.
   */
  public static final byte EDGES_NONE = 0;
  public static final byte EDGES_INTERNAL = 1;
  public static final byte EDGES_ALL = 2;

  public static final int FOLDER_NONE = 0;
  public static final int FOLDER_FOCUSED = 1;

  /**
   * findNeighborhoods passes depth + 1 to NeighborFinder, so the default of 1 passes 2.
   */
  private int depth = 1;
  private byte neighborhoodType = ALL_NEIGHBORS;
  private byte edgePolicy = EDGES_ALL;
  /**
   * Chooses the routing branch of applySelection, but only when the graph also has a cluster
   * helper.
   */
  private boolean selectionOnly;
  private int focusedFolderPolicy = FOLDER_NONE;

  private static final long key = KeyDecoder.of(-5987092963120867980L, 5182713350277148244L, null).advance(84670749674260L);

  public NeighborhoodSelector(Graph canvas) {
    this(canvas, canvas.getView());
  }

  /**
   * view.getGraph() is cast to Graph, so a view holding another graph type fails with
   * ClassCastException.
   */
  public NeighborhoodSelector(Graph canvas, GraphView view) {
    this(canvas, view, (Graph) view.getGraph());
  }

  public NeighborhoodSelector(Graph canvas, GraphView view, Graph copy) {
    super(canvas, view, copy);
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int value) {
    // Negative values are clamped, so setDepth(-3) stores 0.
    depth = Math.max(0, value);
  }

  public byte getNeighborhoodType() {
    return neighborhoodType;
  }

  public void setNeighborhoodType(byte value) {
    // Any other value throws before the field is written, so the previous type is kept; the same
    // holds for the two setters below.
    switch (value) {
      case PREDECESSORS:
      case SUCCESSORS:
      case ALL_NEIGHBORS:
      case DIRECT_NEIGHBORS:
        neighborhoodType = value;
        break;
      default:
        throw new IllegalArgumentException("Unsupported neighborhood type: " + value);
    }
  }

  public byte getEdgePolicy() {
    return edgePolicy;
  }

  public void setEdgePolicy(byte value) {
    switch (value) {
      case EDGES_NONE:
      case EDGES_INTERNAL:
      case EDGES_ALL:
        edgePolicy = value;
        break;
      default:
        throw new IllegalArgumentException("Unsupported edge policy: " + value);
    }
  }

  public boolean isSelectionOnly() {
    return selectionOnly;
  }

  public void setSelectionOnly(boolean value) {
    selectionOnly = value;
  }

  public int getFocusedFolderPolicy() {
    return focusedFolderPolicy;
  }

  public void setFocusedFolderPolicy(int value) {
    switch (value) {
      case FOLDER_NONE:
      case FOLDER_FOCUSED:
        focusedFolderPolicy = value;
        break;
      default:
        throw new IllegalArgumentException("Unsupported focused folder policy: " + value);
    }
  }

  @Override
  protected void applySelection() {
    // With an empty selection nothing is collected or applied.
    if (!selected.isEmpty()) {
      Graph graph = getGraph();
      final ClusterHelper helper = graph.getClusterHelper();
      NodeList selectedNodes = new NodeList(selected.iterator());

      // Both conditions are needed; selection-only mode without a cluster helper falls through to
      // the plain apply branch.
      if (isSelectionOnly() && helper != null) {
        Graph copy = getCopyGraph();
        // The copy gets a cluster helper of its own before routing if it has none.
        if (copy.getClusterHelper() == null) {
          new ClusterHelper(copy);
        }
        // Insertion-ordered sets keep discovery order and drop nodes or edges found again by a
        // later pass.
        Set neighborhood = new LinkedHashSet();
        Set neighborhoodEdges = new LinkedHashSet();
        if ((neighborhoodType & PREDECESSORS) == PREDECESSORS) {
          collectNeighbors(PREDECESSORS, graph, selectedNodes, neighborhood, neighborhoodEdges);
        }
        if ((neighborhoodType & SUCCESSORS) == SUCCESSORS) {
          collectNeighbors(SUCCESSORS, graph, selectedNodes, neighborhood, neighborhoodEdges);
        }
        if ((neighborhoodType & DIRECT_NEIGHBORS) == DIRECT_NEIGHBORS) {
          collectNeighbors(ALL_NEIGHBORS, graph, selectedNodes, neighborhood, neighborhoodEdges);
        }

        // add all enclosing groups of the collected nodes
        Set neighborhoodGroups = new LinkedHashSet();
        // null is a sentinel for the parent walk below, which stops as soon as add returns false.
        // For node A with group G above it and no parent above G, add(G) succeeds and add(null)
        // fails. For a later node B also inside G, add(G) fails at once, so shared ancestors are
        // walked only once.
        neighborhoodGroups.add(null);
        for (Iterator it = neighborhood.iterator(); it.hasNext();) {
          Node node = (Node) it.next();
          for (Node parent = helper.parent(node);
               neighborhoodGroups.add(parent);
               parent = helper.parent(parent)) ;
        }
        // Removing the sentinel leaves only real groups, which are appended after all neighbors.
        neighborhoodGroups.remove(null);
        neighborhood.addAll(neighborhoodGroups);

        // The router gets the original graph, the node and edge sets and the copy graph, with an
        // EdgeUtil wrapped around this selector.
        new EdgeRouter(new EdgeUtil(this)).route(graph, GraphUtil.nodesOf(neighborhood),
            GraphUtil.edgesOf(neighborhoodEdges), copy);
      } else {
        // Unordered sets; nodes and edges found by both passes collapse to one entry before apply.
        Set neighborhood = new HashSet();
        Set neighborhoodEdges = new HashSet();
        if ((neighborhoodType & PREDECESSORS) == PREDECESSORS) {
          collectNeighbors(PREDECESSORS, graph, selectedNodes, neighborhood, neighborhoodEdges);
        }
        if ((neighborhoodType & SUCCESSORS) == SUCCESSORS) {
          collectNeighbors(SUCCESSORS, graph, selectedNodes, neighborhood, neighborhoodEdges);
        }
        if ((neighborhoodType & DIRECT_NEIGHBORS) == DIRECT_NEIGHBORS) {
          collectNeighbors(ALL_NEIGHBORS, graph, selectedNodes, neighborhood, neighborhoodEdges);
        }
        apply(neighborhood, neighborhoodEdges);
      }
    }
  }

  @Override
  protected EdgeRealizer computeCandidate(Node source, Node target) {
    return EdgeUtil.candidate(source, target);
  }

  /**
   * type is PREDECESSORS, SUCCESSORS or ALL_NEIGHBORS. selectables keeps nodes from earlier
   * passes, so under EDGES_INTERNAL a later pass can also add edges joining its nodes to nodes
   * from an earlier pass. EDGES_NONE matches no case and adds no edges.
   */
  private void collectNeighbors(byte type, Graph graph, NodeList selectedNodes, Collection selectables, Collection selectableEdges) {
    NodeList[] neighborhoods = findNeighborhoods(type, graph, selectedNodes);
    for (int i = 0; i < neighborhoods.length; ++i) {
      selectables.addAll(neighborhoods[i]);
    }

    switch (getEdgePolicy()) {
      case EDGES_INTERNAL:
        collectInnerEdges(graph, selectables, selectableEdges);
        break;
      case EDGES_ALL:
        collectAdjacentEdges(neighborhoods, type, selectableEdges);
        break;
    }
  }

  /**
   * Each call builds a fresh graph with GraphFactory.create() for NeighborFinder. The direction
   * argument is NeighborFinder.PREDECESSORS, true for successors, or false for any other type.
   */
  private NodeList[] findNeighborhoods(byte type, Graph graph, NodeList selectedNodes) {
    switch (type) {
      case PREDECESSORS:
        return NeighborFinder.find(graph, selectedNodes, NeighborFinder.PREDECESSORS, GraphFactory.create(), getDepth() + 1);
      case SUCCESSORS:
        return NeighborFinder.find(graph, selectedNodes, true, GraphFactory.create(), getDepth() + 1);
      default:
        return NeighborFinder.find(graph, selectedNodes, false, GraphFactory.create(), getDepth() + 1);
    }
  }

  /**
   * Scans every edge of the graph once, so its cost grows with the total edge count, not with the
   * neighborhood size.
   */
  private static void collectInnerEdges(Graph graph, Collection selectedNodes, Collection selectableEdges) {
    for (EdgeCursor it = graph.getEdges(); it.valid(); it.next()) {
      Edge edge = it.current();
      if (selectedNodes.contains(edge.source())
          && selectedNodes.contains(edge.target())) {
        selectableEdges.add(edge);
      }
    }
  }

  /**
   * Treats the arrays as consecutive layers. An edge is kept only if it leads from a node to a
   * node of the previous array. Edges within one layer or skipping a layer are never taken. The
   * first array adds none, because previousLayer is still empty.
   */
  private static void collectAdjacentEdges(NodeList[] neighborhoods, byte directionPolicy, Collection selectableEdges) {
    Set previousLayer = new HashSet();
    for (int i = 0; i < neighborhoods.length; ++i) {
      for (NodeCursor nc = neighborhoods[i].cursor(); nc.valid(); nc.next()) {
        Node node = nc.current();
        // The edge filter runs against the search direction, back to the previous layer: outgoing
        // edges for predecessors, incoming edges for successors, all edges otherwise.
        for (EdgeCursor ec = adjacentEdges(node, directionPolicy); ec.valid(); ec.next()) {
          Edge edge = ec.current();
          Node other = edge.opposite(node);
          // In a successor search with layers [S], [A], [B], the edge A->B is kept while B is
          // scanned because A is in the previous layer. An edge S->B is not kept, because S is no
          // longer in previousLayer.
          if (previousLayer.contains(other)) {
            selectableEdges.add(edge);
          }
        }
      }
      previousLayer.clear();
      previousLayer.addAll(neighborhoods[i]);
    }
  }

  private static EdgeCursor adjacentEdges(Node node, byte directionPolicy) {
    // ALL_NEIGHBORS and any other value fall to allEdges.
    switch (directionPolicy) {
      case PREDECESSORS:
        return node.outgoingEdges();
      case SUCCESSORS:
        return node.incomingEdges();
      default:
        return node.allEdges();
    }
  }
}
