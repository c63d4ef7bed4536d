package app.table;

import app.graph.Edge;
import app.graph.Node2;

/**
 * Filter queried for operations on nodes and edges.
 */
public interface SelectionFilter {
	/**
	 * Node and link operations are asked for separately, so each can be allowed independently.
	 */
	boolean canDelete(Node2 node);

	boolean canSelect(Node2 node);

	boolean canDeleteLink(Edge edge);

	boolean canSelectLink(Edge edge);

	boolean canMove(Node2 node);

	boolean canMoveLink(Edge edge);
}
