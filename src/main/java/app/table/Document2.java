/*
 * Keeps, for each target graph, an optional filter, the node copies keyed by original node and the
 * edge copies keyed by original edge. It also keeps one list of all node copies in creation order.
 * The static helpers take the document explicitly. Node copies are made lazily through the
 * GraphHelper factory, while edge copies are made only when deriveEdge is called.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.Node;
import app.graph.Node2;
import app.layout.GraphView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Derives the nodes of graphs into other graphs. For each target graph it keeps the node that
 * stands there for each original: it is made by the copy factory, with the original's realizer, on
 * the first request and is the same node after, even once it has been removed. A target may have a
 * filter that decides which nodes go there.
 */
final class Document2 {
  private final GraphView factory = new GraphHelper();
  private final Map<Container, SelectionFilter> filters = new HashMap<>();
  /**
   * Keyed by target, then by original node, so the same original derived into two targets gets two
   * distinct copies.
   */
  private final Map<Container, Map<Node, Node2>> derived = new HashMap<>();
  private final Map<Container, Map<Edge, Edge>> derivedEdges = new HashMap<>();
  private final List<Node2> items = new ArrayList<>();

  void setFilter(Container target, SelectionFilter filter) {
    filters.put(target, filter);
  }

  /** The filter of the target graph, or null when every node may go there. */
  static SelectionFilter filterFor(Document2 document, Container target) {
    return document.filters.get(target);
  }

  /** The node that stands in the target graph for the node of the source graph. */
  static Node2 nodeFor(Document2 document, Container source, Node2 node, Container target) {
    // The per-target map is created on first use. A copy is made and appended to items only on a
    // miss, so repeated calls return the same node and items holds each copy once.
    Map<Node, Node2> nodes = document.derived.computeIfAbsent(target, t -> new HashMap<>());
    Node2 copy = nodes.get(node);
    if (copy == null) {
      copy = document.factory.createNode(target, node);
      nodes.put(node, copy);
      document.items.add(copy);
    }
    return copy;
  }

  /** The edge that stands in the target graph for the edge of the source graph, or null. */
  static Edge edgeFor(Document2 document, Container source, Edge edge, Container target) {
    // Gives null both when nothing was derived into the target and when this edge was not.
    Map<Edge, Edge> edges = document.derivedEdges.get(target);
    return edges == null ? null : edges.get(edge);
  }

  /** Makes, with the copy factory, the edge between the given nodes that stands in the target. */
  static Edge deriveEdge(Document2 document, Edge edge, Container target, Node2 source, Node2 sink) {
    Edge copy = document.factory.createEdge(target, source, sink, edge);
    // Deriving the same edge into the same target again records the newer copy in place of the
    // earlier one.
    document.derivedEdges.computeIfAbsent(target, t -> new HashMap<>()).put(edge, copy);
    return copy;
  }

  static SelectionFilter filterOf(Document2 document, Container target) {
    return filterFor(document, target);
  }

  /** The view that shows the target graph, or null. */
  static app.view.GraphView viewOf(Document2 document, Container target) {
    // A container that is not a Graph has no view here.
    return target instanceof Graph ? ((Graph) target).getView() : null;
  }

  /** The nodes derived so far, in the order they were made. */
  static Collection items(Document2 document) {
    // Hands out the list itself, so it also shows nodes derived later.
    return document.items;
  }
}
