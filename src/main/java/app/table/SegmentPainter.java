package app.table;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Interface for painters of path segments.
 */
public interface SegmentPainter {
	/**
	 * Paints a segment.
	 */
	public void paintSegment(Diagram s, PathSegments points, GeneralPath path, Graphics2D g, boolean overdraw);
}
