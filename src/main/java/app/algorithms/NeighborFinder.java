/*
 * Breadth-first layering in one direction or in both. The caller's map serves both as the visited
 * marker and as the output of layer numbers.
 */
package app.algorithms;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Breadth-first layers around start nodes: the first layer holds the start nodes, each further
 * layer the nodes first reached one edge away from the one before.
 */
public class NeighborFinder {
  /** Follows incoming edges, to the predecessors. */
  public static final byte PREDECESSORS = 1;
  /** Follows outgoing edges, to the successors. */
  public static final byte SUCCESSORS = 2;

  /**
   * The layers around the start nodes, at most maxLayers of them, following the edges in the given
   * direction ({@link #PREDECESSORS}, {@link #SUCCESSORS}, or any other value for both). The map
   * gets each reached node's layer number (setInt).
   */
  public static NodeList[] find(Container graph, NodeList start, byte direction, NodeMap layerOf, int maxLayers) {
    List<NodeList> layers = new ArrayList<>();
    NodeList layer = new NodeList();
    for (NodeCursor nc = start.cursor(); nc.ok(); nc.next()) {
      // A node that already has a value in the map counts as visited, so the map should hold
      // nothing for the nodes to be reached; a start listed twice goes in once.
      if (layerOf.get(nc.node()) == null) {
        layerOf.setInt(nc.node(), 0);
        layer.add(nc.node());
      }
    }
    // Stops when no new node is found or when maxLayers layers are kept; a maxLayers of 0 or less
    // returns no layers.
    while (!layer.isEmpty() && layers.size() < maxLayers) {
      layers.add(layer);
      NodeList next = new NodeList();
      for (NodeCursor nc = layer.cursor(); nc.ok(); nc.next()) {
        Node2 node = nc.node();
        // opposite gives the far end whichever way the edge points, so one loop body serves all
        // three cursors.
        EdgeCursor ec = direction == PREDECESSORS ? node.inEdges() : direction == SUCCESSORS ? node.outEdges() : node.edges();
        for (; ec.ok(); ec.next()) {
          Edge edge = ec.edge();
          Node2 other = edge.opposite(node);
          if (layerOf.get(other) == null) {
            // layers.size() already counts the current layer, so this is the number of the next
            // one. Example: from a with a→b→c, SUCCESSORS and maxLayers 2, the layers are [a] and
            // [b], with a mapped to 0 and b to 1.
            layerOf.setInt(other, layers.size());
            next.add(other);
          }
        }
      }
      layer = next;
    }
    return layers.toArray(new NodeList[0]);
  }

  /** As above, following outgoing edges when directed, else edges in both directions. */
  public static NodeList[] find(Container graph, NodeList start, boolean directed, NodeMap layerOf, int maxLayers) {
    // 0 is neither constant, so the undirected case follows edges both ways.
    return find(graph, start, directed ? SUCCESSORS : (byte) 0, layerOf, maxLayers);
  }
}
