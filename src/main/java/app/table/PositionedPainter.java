package app.table;

import app.geom.Point;

/**
 * Moves its internal point to positions computed relative to a parent and a
 * direction.
 */
public final class PositionedPainter extends AnchoredPainter {
	/**
	 * The internal MovablePoint that is moved.
	 */
	private MovablePoint point;

	/**
	 * Constructs a new positioned painter for the given point, parent and
	 * direction.
	 */
	public PositionedPainter(MovablePoint point, Point parent, byte direction) {
		super(parent, direction);
		this.point = point;
	}

	/**
	 * Returns the internal point.
	 */
	public MovablePoint getPoint() {
		return point;
	}

	/**
	 * Sets the location of the internal point to xOf(x) and yOf(y).
	 * 
	 * @see MovablePoint#setLocation(double, double)
	 */
	public void moveTo(double x, double y) {
		// x and y go through xOf and yOf of AnchoredPainter before the point is moved.
		point.setLocation(xOf(x), yOf(y));
	}
}
