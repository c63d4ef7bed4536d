/*
 * Callbacks for a depth-limited traversal: a depth limit, edge acceptance and connection, and node
 * visits.
 */
package app.table;

import app.graph.Edge;
import app.graph.Node;

interface TraversalHandler {
  void setDepth(int value);

  boolean allowsDepth(int depth);

  void connect(Node current, Edge edge, Node succ, int edgeMode);

  boolean accepts(Node current, Edge edge, Node succ, int edgeMode);

  void visit(Node current);
}
