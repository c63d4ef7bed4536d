/*
 * Drives a GraphView factory and keeps two insertion-ordered maps from originals to their copies.
 * These maps decide which edges get copied and are handed over whole at the end.
 */
package app.view;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.layout.GraphView;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Copies part of a graph into another graph through a copy factory: the given nodes, and those of
 * the given edges whose two ends are among them.
 */
public class EdgeRouter {
  private final GraphView factory;

  public EdgeRouter(GraphView factory) {
    this.factory = factory;
  }

  /**
   * Copies the nodes and edges of the graph into the target graph. The factory is first handed the
   * two graphs, then makes each copy, and is told at the end which copy stands for each original.
   */
  public void route(Container graph, NodeCursor nodes, EdgeCursor edges, Container target) {
    factory.copyGraph(graph, target);
    Map<Node2, Node2> nodeMap = new LinkedHashMap<>();
    Map<Edge, Edge> edgeMap = new LinkedHashMap<>();
    // The cursors are advanced to their ends and never reset, so each drives only one route call.
    // A node listed twice is copied twice and maps to its last copy.
    for (; nodes.ok(); nodes.next()) {
      nodeMap.put(nodes.node(), factory.createNode(target, nodes.node()));
    }
    for (; edges.ok(); edges.next()) {
      Edge edge = edges.edge();
      Node2 source = nodeMap.get(edge.source());
      Node2 tgt = nodeMap.get(edge.target());
      // An edge with an end outside the copied nodes is skipped and left out of edgeMap.
      if (source != null && tgt != null) {
        edgeMap.put(edge, factory.createEdge(target, source, tgt, edge));
      }
    }
    factory.applyMapping(target, graph, nodeMap, edgeMap);
  }
}
