package app.table;

/**
 * A {@link Painter} under the name snap keys hand out.
 */
public interface SnapHandle extends Painter {
}
