/*
 * Adapts a Layouter to a DataContainer. graphOf reuses the container when it is a Graph, whose
 * elements must then be Nodes. Otherwise it builds a new Graph with one node per element, placed
 * and sized from the NodeDataProvider, and no edges. layout just runs the layouter on that graph.
 * computeLayoutDataFor also runs it, but snapshots and restores every node box and edge path, and
 * returns the computed boxes through a lookup instead.
 */
package app.layout;

import app.graph.DataContainer;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs a layouter on the elements of a data container: directly when the container is a layout
 * graph, otherwise on a graph made of its elements and their boxes.
 */
class StageChain {
  private final Layouter layouter;

  StageChain(Layouter layouter) {
    this.layouter = layouter;
  }

  void layout(DataContainer container, NodeDataProvider ndp) {
    layouter.doLayout(graphOf(container, ndp, new HashMap<>()));
  }

  /**
   * Runs the layouter and hands back the boxes it gives the nodes; the container's graph is left as
   * it was.
   */
  NodeDataProvider computeLayoutDataFor(DataContainer container, NodeDataProvider ndp) {
    // Filled by graphOf with element-to-node entries, so that results can be reported per element.
    Map<Object, Node> nodeOf = new HashMap<>();
    Graph graph = graphOf(container, ndp, nodeOf);
    Map<Node, NodeSize> boxes = new HashMap<>();
    Map<Edge, EdgeLayout> paths = new HashMap<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      boxes.put(nc.node(), graph.getNodeSize(nc.node()));
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      // Copied rather than stored directly, so the saved path does not share its point list with
      // the graph's.
      paths.put(ec.edge(), copy(graph.getEdgeLayout(ec.edge())));
    }
    layouter.doLayout(graph);
    // Results are collected before the restore below overwrites the graph; an element not in the
    // container answers null.
    Map<Object, NodeSize> result = new HashMap<>();
    for (Map.Entry<Object, Node> entry : nodeOf.entrySet()) {
      result.put(entry.getKey(), graph.getNodeSize(entry.getValue()));
    }
    for (Map.Entry<Node, NodeSize> entry : boxes.entrySet()) {
      Node node = entry.getKey();
      NodeSize old = entry.getValue();
      graph.setLocation(node, old.getX(), old.getY());
      graph.setSize(node, old.getWidth(), old.getHeight());
    }
    for (Map.Entry<Edge, EdgeLayout> entry : paths.entrySet()) {
      EdgeLayout current = graph.getEdgeLayout(entry.getKey());
      EdgeLayout old = entry.getValue();
      current.points.clear();
      current.points.addAll(old.points);
      current.sourcePoint = old.sourcePoint;
      current.targetPoint = old.targetPoint;
    }
    // The map's get serves as the returned provider's lookup, keyed by the container's elements.
    return result::get;
  }

  private static EdgeLayout copy(EdgeLayout layout) {
    EdgeLayout copy = new EdgeLayout();
    copy.points.addAll(layout.points);
    copy.sourcePoint = layout.sourcePoint;
    copy.targetPoint = layout.targetPoint;
    return copy;
  }

  /** The graph to lay out; nodeOf is filled with the node that stands for each element. */
  private static Graph graphOf(DataContainer container, NodeDataProvider ndp, Map<Object, Node> nodeOf) {
    Graph graph = container instanceof Graph ? (Graph) container : new Graph();
    for (Iterator it = container.elements(); it.hasNext();) {
      Object element = it.next();
      // For a Graph container each element is its own node, and ndp is not consulted.
      if (graph == container) {
        nodeOf.put(element, (Node) element);
        continue;
      }
      NodeSize box = ndp.getNodeSize(element);
      Node node = graph.createNode();
      nodeOf.put(element, node);
      graph.setLocation(node, box.getX(), box.getY());
      graph.setSize(node, box.getWidth(), box.getHeight());
    }
    return graph;
  }
}
