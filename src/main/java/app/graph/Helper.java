package app.graph;

/**
 * Makes graphs and the elements of a copy from items of any kind: the copy factory as it is asked
 * for an item that need not be a node or an edge.
 */
public interface Helper {
  /** A new graph for the copy, made after the given one where it can be. */
  Container createContext(Object template);

  /** A node of the graph that stands for the item. */
  Node2 resolveEdge(Container graph, Object item);

  /** An edge of the graph between the given nodes that stands for the item. */
  Edge resolveEdgeRoute(Container graph, Node2 source, Node2 target, Object item);
}
