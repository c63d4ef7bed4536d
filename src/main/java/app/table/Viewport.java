package app.table;

/**
 * The part of the world a view shows; the view itself is one (see {@link EditorContext}).
 */
public interface Viewport {
}
