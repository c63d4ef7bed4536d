package app.table;

import java.awt.event.MouseAdapter;

/**
 * Base of the mouse modes: a view hands them its mouse, motion and wheel events. This is the part
 * of it that the derived-graph selections use; the modes' shared state belongs to the mode
 * framework.
 */
public abstract class InteractionBase extends MouseAdapter {
}
