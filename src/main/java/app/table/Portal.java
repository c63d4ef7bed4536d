package app.table;

/**
 * What an editor hands to its {@link EditorContext} to show through.
 */
public interface Portal {
}
