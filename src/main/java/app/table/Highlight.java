package app.table;

/**
 * A {@link Painter} under the name its callers use.
 */
public interface Highlight extends Painter {
}
