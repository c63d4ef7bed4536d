package layout.router.polyline;

import app.table.KeyTable;
import app.geom.Rect;

/**
 * Closed interval [min..max] on the real number line.
 */
public class Interval {
	private final double min, max;

	private static final long keySeed = KeyTable.of(-3547741899468711084L,
			893576666530558160L, null).advance(144878105566041L);

	/**
	 * Initialize the Interval with min and max. min is the lower/left/top argument,
	 * while max is the higher/right/down argument (order does not play any role)
	 * 
	 * @param min one of the borders of the Interval
	 * @param max on of the borders of the Interval
	 */
	public Interval(final double min, final double max) {
		// The order of the arguments does not matter, so min <= max holds for numeric input. For
		// example, Interval(5, 2) gives [2, 5].
		this.min = Math.min(min, max);
		this.max = Math.max(min, max);
	}

	/**
	 * @return the lower/left/top border
	 */
	public double getMin() {
		return min;
	}

	/**
	 * 
	 * @return the higher/right/down border
	 */
	public double getMax() {
		return max;
	}

	/**
	 * 
	 * @return the interval center
	 */
	public double getCenter() {
		return 0.5d * (min + max);
	}

	/**
	 * 
	 * @param coord the coordinate to check
	 * @return whether the given coordinates is in the interval
	 */
	public boolean contains(final double coord) {
		return coord >= min && coord <= max;
	}

	/**
	 * 
	 * @return the interval length
	 */
	public double getLength() {
		return max - min;
	}

	/**
	 * 
	 * @param other
	 * @return whether the intervals intersection is not empty
	 */
	public boolean overlaps(final Interval other) {
		// Bounds are closed, so intervals that only touch, such as [0, 10] and [10, 20], overlap.
		return overlapsWithTolerance(other, 0);
	}

	/**
	 * Similar to {@link #overlaps(Interval)} but with a tolerance in which both
	 * intervals do not need to overlap (gaps along the boders of the two intervals
	 * can be bridged) Such gaps are limited in size by the given tolerance.
	 * 
	 * @param other
	 * @param tolerance
	 * @return whether the intervals come closer then the maximum distance given in
	 *         tolerance.
	 * @see Interval#overlaps(Interval)
	 */
	public boolean overlapsWithTolerance(final Interval other,
			final double tolerance) {
		// A positive tolerance requires the intervals to overlap by at least that much, and a
		// negative one bridges a gap of its size. For [0, 10] and [10, 20], a tolerance of 1 gives
		// false and a tolerance of -1 gives true.
		return (this.min + tolerance <= other.max)
				&& (this.max - tolerance >= other.min);
	}

	/**
	 * Calculates the closest Distance between a Coordinate and an Interval, which
	 * is positive when Interval and given Coordinate don't overlap, 0 otherwise
	 * 
	 * @param coord
	 * @return positive Distance between Coordinate and Interval, or 0 when in Interval
	 */
	public double distanceTo(final double coord) {
		if (coord < min) {
			return min - coord;
		}
		if (coord > max) {
			return coord - max;
		}
		return 0;
	}

	/**
	 * Calculates the closest Distance between two {@link Interval}s which is either
	 * 0, when the overlap, or the positive Distnce between the {@link Interval}s
	 * when they don't overlap.
	 * 
	 * @param other
	 * @return positive Distance between two {@link Interval}s or 0 when they
	 *         overlap
	 * @see Interval#overlaps(Interval)
	 */
	public double distanceToInterval(final Interval other) {
		if (this.max < other.min) {
			return other.min - this.max;
		}
		if (this.min > other.max) {
			return this.min - other.max;
		}
		return 0;
	}

	/**
	 * Calculates whether this Interval lies inside the other Interval, with a
	 * tolerance of 1.0e-6 at the bounds.
	 * 
	 * @param other
	 * @return whether this interval can be found in the other interval within the
	 *         tolerance
	 */
	public boolean containsApprox(final Interval other) {
		// Tests whether this interval lies within other, not the reverse.
		return containsWithTolerance(other, 1.0e-6);
	}

	/**
	 * Calculates whether another Interval contains this Interval
	 * with a tolerance whithin the bounds.
	 * @param other
	 * @param tolerance the tolerance of the bounds
	 * @return whether the other interval contains this interval within the tolerance
	 */
	public boolean containsWithTolerance(final Interval other, final double tolerance) {
		// The tolerance widens the other interval on both sides. For example, [0, 10] with
		// tolerance 0.5 contains [-0.3, 10.4].
		return (other.min - tolerance <= min)
				&& (other.max + tolerance >= max);
	}

	/**
	 * Clamps a value inside this interval. A given value is guaranteed to be
	 * smaller/equal than the maximum value of the interval and larger/equal than the
	 * minimum value of the interval
	 *
	 * @param coord a coordinate to clamp
	 * @return the clamped coordinate
	 */
	public double clamp(final double coord) {
		if (coord < min) {
			return min;
		} else if (coord > max) {
			return max;
		}
		return coord;
	}

	/**
	 * 
	 * @param other
	 * @return true if the maximum of this interval is smaller than the minimum of the
	 *         other interval
	 */
	public boolean isBelow(final Interval other) {
		return max < other.min;
	}

	/**
	 * 
	 * @param other
	 * @return true if the minimum of this interval is larger than the maximum of the
	 *         other interval
	 */
	public boolean isAbove(final Interval other) {
		return min > other.max;
	}

	public String toString() {
		long seed = keySeed ^ 0x5b85235ee236L;
		return new StringBuffer().append("[").append(min).append(", ")
				.append(max).append("]").toString();
	}

	/**
	 * an approximate equal comparison with a precision of 1.0e-6
	 * 
	 * @param other
	 * @return true if the borders of the intervals equal to 1.0e-6
	 */
	public boolean isApproximatelyEqual(final Interval other) {
		return isEqualWithin(other, 1.0e-6);
	}

	/**
	 * another approximate equality with a given precision e
	 * 
	 * @param other
	 * @param e comparison precision
	 * @return true if the borders of the intervals equal to e
	 */
	public boolean isEqualWithin(final Interval other, final double e) {
		// The comparison is strict, so borders that differ by exactly e are not equal.
		return (Math.abs(min - other.min) < e)
				&& (Math.abs(max - other.max) < e);
	}

	/**
	 * 
	 * @param v0
	 * @param v1
	 * @return the Intersection of v0 and v1 or <code>null</code> if they do not
	 *         overlap
	 * @see #overlaps(Interval)
	 */
	public static Interval intersect(final Interval v0, final Interval v1) {
		// Touching intervals intersect in a single point. For example, [0, 5] and [5, 9] give [5,
		// 5].
		if (!v0.overlaps(v1)) {
			return null;
		}
		return new Interval(Math.max(v0.min, v1.min),
				Math.min(v0.max, v1.max));
	}

	/**
	 * 
	 * @param v0
	 * @param v1
	 * @return an interval which is the smallest interval that bounds two other
	 *         intervals
	 */
	public static Interval union(final Interval v0, final Interval v1) {
		return new Interval(Math.min(v0.min, v1.min),
				Math.max(v0.max, v1.max));
	}

	/**
	 * 
	 * @param interval
	 * @param d
	 * @return a new interval with increased borders so they include d
	 */
	public static Interval extend(final Interval interval, final double d) {
		return new Interval(Math.min(interval.min, d),
				Math.max(interval.max, d));
	}

	/**
	 * 
	 * @param v0
	 * @param v1
	 * @return the interval between the smaller of the two maxima and the larger of
	 *         the two minima, or <code>null</code> if the smaller maximum is larger
	 *         than the larger minimum
	 * @see Interval#intersect(Interval, Interval)
	 */
	public static Interval overlapRegion(final Interval v0, final Interval v1) {
		// This yields the gap between disjoint intervals and null when they overlap by more than a
		// point. For example, [0, 2] and [5, 9] give [2, 5], while [0, 10] and [5, 20] give null.
		final double min = Math.min(v0.max, v1.max);
		final double max = Math.max(v0.min, v1.min);
		if (min > max) {
			return null;
		}
		return new Interval(min, max);
	}

	/**
	 * 
	 * @param v0
	 * @param v1
	 * @return the rectangle contructed from two intervals (like x-values and
	 *         y-values)
	 */
	public static Rect toRectangle(final Interval v0, final Interval v1) {
		// The rectangle's x and width come from v0, and its y and height come from v1.
		return new Rect(v0.min, v1.min, v0.getLength(), v1.getLength());
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		Interval that = (Interval) o;
		// Bits are compared, so NaN equals NaN, while 0.0 and -0.0 are not equal.
		if (compareDoubles(that.max, max) != 0) {
			return false;
		} else if (compareDoubles(that.min, min) != 0) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		long temp;
		// Both zeros hash to 0. This stays consistent with equals, which is stricter about zeros.
		temp = (min != +0.0d ? Double.doubleToLongBits(min) : 0L);
		int result = (int) (temp ^ (temp >>> 32));
		temp = (max != +0.0d ? Double.doubleToLongBits(max) : 0L);
		return 31 * result + (int) (temp ^ (temp >>> 32));
	}

	/**
	 * This gives the same ordering as Double.compare, with -0.0 below 0.0 and NaN above every
	 * other value.
	 */
	private static int compareDoubles(double a, double b) {
		if (a > b) {
			return 1; // Neither val is NaN, thisVal is larger
		} else if (a < b) {
			return -1; // Neither val is NaN, thisVal is smaller
		}
		long thisBits = Double.doubleToLongBits(a);
		long anotherBits = Double.doubleToLongBits(b);
		return (thisBits == anotherBits ? 0 : // Values are equal
				(thisBits > anotherBits ? 1 : // (-0.0, 0.0) or (!NaN, NaN)
				-1)); // (0.0, -0.0) or (NaN, !NaN)
	}

}
