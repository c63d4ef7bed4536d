/*
 * Extends Spacing with a value passed to the superclass and a null second argument, adding final
 * extent, offset and flipped fields readable within the package.
 */
package app.table;

/**
 * Spacing parameters.
 */
final class SpacingParams extends Spacing {

	final double extent;
	final double offset;
	final boolean flipped;

	public SpacingParams(final double value, final double extent,
			final double offset, final boolean flipped) {
		super(value, null);
		this.extent = extent;
		this.offset = offset;
		this.flipped = flipped;
	}
}
