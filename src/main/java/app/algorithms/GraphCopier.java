package app.algorithms;

import app.graph.Container;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the structure of a graph.
 */
public class GraphCopier {
  /** Returns a new graph with a node for each node and an edge for each edge, in the same order. */
  public static Container copy(Container graph) {
    Container copy = new Container();
    Map<Node2, Node2> map = new HashMap<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      map.put(nc.node(), copy.createNode());
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      copy.createEdge(map.get(ec.edge().source()), map.get(ec.edge().target()));
    }
    return copy;
  }
}
