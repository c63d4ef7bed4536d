package app.table;

/**
 * The type of the values that the graphics context key ({@link GraphicsContextKey}) accepts; the
 * highlight shape hint value ({@link HintValue}) is one.
 */
public class SetUtil {
}
