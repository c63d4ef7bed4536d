package app.table;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;

/**
 * Interface for listeners that are told about nodes or edges of a graph.
 */
public interface SelectionListener {

	/**
	 * Called with a cursor over nodes.
	 * 
	 * @param g
	 *            The graph that contains the nodes.
	 * @param s
	 *            A cursor over the nodes.
	 */
	public void onSetChanged(Graph g, NodeCursor s);

	/**
	 * Called with a cursor over edges.
	 * 
	 * @param g
	 *            The graph that contains the edges.
	 * @param s
	 *            A cursor over the edges.
	 */
	public void onNodeChanged(Graph g, EdgeCursor s);
}
