package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements a simple translucent rectangle highlight.
 * 
 * @see #setBounds(double, double, double, double)
 * @see #paint(Graphics2D)
 * @see #contains(double, double)
 * @see #getBounds()
 */
class HighlightShape implements Highlight {
	/**
	 * The area where the rendering is performed as a rectangle.
	 */
	private Rectangle2D.Double bounds = new Rectangle2D.Double();

	/**
	 * The fillColor to be used for this highlight.
	 */
	private Color fillColor = new Color(100, 100, 100, 100);

	/**
	 * The paths of the edges applied to this highlight (see Group#applyShape).
	 */
	private final List<Shape> paths = new ArrayList<>();

	/**
	 * Empties this highlight: no rectangle and no paths.
	 */
	void reset() {
		bounds.setRect(0, 0, 0, 0);
		paths.clear();
	}

	/**
	 * Sets the rectangle of this highlight from two opposite corners.
	 */
	void setRect(double x1, double y1, double x2, double y2) {
		bounds.setFrameFromDiagonal(x1, y1, x2, y2);
	}

	/**
	 * Adds the path of an edge to this highlight.
	 */
	void add(Shape path) {
		paths.add(path);
	}

	/**
	 * The number of entries: the rectangle, while it is not empty, and each path.
	 */
	int count() {
		return (bounds.isEmpty() ? 0 : 1) + paths.size();
	}

	/**
	 * Sets the rectangle of this highlight.
	 */
	public void setBounds(double x, double y, double w, double h) {
		bounds.setRect(x, y, w, h);
	}

	/**
	 * Renders this object and uses the specified graphics instance for drawing.
	 */
	public void paint(Graphics2D g) {
		// The previous color is restored, so that later painting with the same Graphics2D is
		// unaffected.
		Color c = g.getColor();
		g.setColor(fillColor);
		g.fill(bounds);
		g.setColor(c);
	}

	/**
	 * Returns true if the given point lies inside this highlight.
	 */
	public boolean contains(double x, double y) {
		return bounds.contains(x, y);
	}

	/**
	 * Returns the bounding rectangle of this highlight.
	 */
	public Rectangle getBounds() {
		// This rounds outward to whole pixels: (0.5, 0.5, 1, 1) gives (0, 0, 2, 2).
		return bounds.getBounds();
	}
}
