package app.table;

import app.geom.Point;
import app.graph.Edge;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;

/**
 * Implements a highlight that paints an edge of a graph through an
 * {@link EdgeReconnector}.
 * 
 * @see #setTarget(Graph, Edge, Point)
 */
final class ItemHighlighter implements Highlight {
	/**
	 * Holds the graph that contains the edge, as a weak reference.
	 */
	private WeakReference graphRef;

	/**
	 * Holds the edge for which the highlight is painted. May be null or a
	 * weak reference.
	 */
	private WeakReference itemRef;

	/**
	 * The style to be used for painting the highlight.
	 * 
	 * @see #setTarget(Graph, Edge, Point)
	 */
	private Point style;

	/**
	 * Holds the edge reconnector that paints for this highlighter.
	 */
	private final EdgeReconnector reconnector;

	/**
	 * Constructs an item highlighter for the given reconnector.
	 */
	private ItemHighlighter(EdgeReconnector reconnector) {
		this.reconnector = reconnector;
	}

	/**
	 * Constructs an item highlighter for the given reconnector; the second argument only marks the
	 * caller and is ignored.
	 */
	ItemHighlighter(EdgeReconnector reconnector, Object marker) {
		this(reconnector);
	}

	/**
	 * Implementation for the interface method.
	 */
	public void paint(Graphics2D g) {
		paintItem(g, getGraph(), getItem());
	}

	/**
	 * Paints the given edge.
	 */
	private void paintItem(Graphics2D g, Graph graph, Edge edge) {
		// Either weak reference may have been cleared, and then nothing is painted.
		if (graph != null && edge != null) {
			EdgeDiagram diagram = graph.getEdgeDiagram(edge);
			reconnector.paintEdge(g, diagram, style);
		}
	}

	/**
	 * Implementation for the interface method.
	 */
	public Rectangle getBounds() {
		return computeBounds(getGraph(), getItem());
	}

	/**
	 * Computes the bounds of the current item, or an empty rectangle if there
	 * is none.
	 */
	private Rectangle computeBounds(Graph graph, Edge edge) {
		if (graph != null && edge != null) {
			EdgeDiagram d = graph.getEdgeDiagram(edge);
			return reconnector.computeBounds(d, style);
		} else {
			// The negative size marks an empty rectangle, unlike a zero-size rectangle at the
			// origin.
			return new Rectangle(0, 0, -1, -1);
		}
	}

	/**
	 * Sets the target item and the style used for painting the item.
	 */
	void setTarget(Graph graph, Edge edge, Point style) {
		// Weak references let the graph and edge be collected while this highlight is still
		// installed. A null argument clears the target.
		this.graphRef = (graph == null) ? null : new WeakReference(graph);
		this.itemRef = (edge == null) ? null : new WeakReference(edge);
		// The style is held strongly, unlike the graph and the edge.
		this.style = style;
	}

	/**
	 * Returns the graph for this highlighter.
	 */
	private Graph getGraph() {
		return (graphRef == null) ? null : (Graph) graphRef.get();
	}

	/**
	 * Returns the edge for this highlighter.
	 */
	private Edge getItem() {
		return (itemRef == null) ? null : (Edge) itemRef.get();
	}
}
