package app.table;

import app.geom.PointD;

/**
 * Class that describes a bounding box as a {@link BoundsProvider}.
 */
public class BoundingBox implements BoundsProvider {
	/**
	 * The minimum location used in this bounding box.
	 */
	private PointD min;

	/**
	 * The maximum location used in this bounding box.
	 */
	private PointD max;

	/**
	 * Constructs a new BoundingBox from 0 to MAX_VALUE
	 */
	public BoundingBox() {
		// The default box spans from the origin to Double.MAX_VALUE on both axes.
		this(0, 0, Double.MAX_VALUE, Double.MAX_VALUE);

	}

	/**
	 * Constructs a new BoundingBox
	 * 
	 * @param left
	 *            Left border of bounding box.
	 * @param top
	 *            Top border of bounding box.
	 * @param right
	 *            Right border of bounding box.
	 * @param bottom
	 *            Bottom border of bounding box.
	 */
	public BoundingBox(double left, double top, double right, double bottom) {
		this(new PointD(left, top), new PointD(right, bottom));
	}

	/**
	 * Constructs a new BoundingBox
	 * 
	 * @param min
	 *            Minimum point of bounding box.
	 * @param max
	 *            Maximum point of bounding box.
	 */
	public BoundingBox(PointD min, PointD max) {
		// The points are stored as given. Nothing checks that min lies above and to the left of
		// max.
		this.min = min;
		this.max = max;

	}

	/**
	 * Sets the min Property.
	 * 
	 * @param value
	 *            the min to set.
	 */
	public void setMin(PointD value) {
		this.min = value;
	}

	/**
	 * Returns the min Property.
	 */
	public PointD getMin() {
		return min;
	}

	/**
	 * Sets the max Property.
	 * 
	 * @param value
	 *            the max to set.
	 */
	public void setMax(PointD value) {
		this.max = value;
	}

	/**
	 * Returns the max Property.
	 */
	public PointD getMax() {
		return max;
	}
}
