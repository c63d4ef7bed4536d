package app.table;

/**
 * An input that a tool hands to its {@link ToolState} to accept and apply.
 */
public interface ToolInput {
}
