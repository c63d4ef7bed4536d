package app.table;

import java.awt.Graphics2D;

/**
 * Painter that does not do anything.
 */
class NoOpPainter implements NodePainter {
	/**
	 * Does not do anything.
	 */
	public void paint(CacheFlags realizer, Graphics2D g) {
	}
}
