package app.table;

/**
 * Something that describes a bounded area, such as a {@link BoundingBox}.
 */
public interface BoundsProvider {
}
