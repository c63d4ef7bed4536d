package app.table;

/**
 * {@link InteractionBase} under the name the graph listeners of a mode use for their owner.
 */
public abstract class ViewController extends InteractionBase {
}
