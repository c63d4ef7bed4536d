/*
 * Contract for a tool state that tests and applies ToolInput, can be reset or committed, and keeps
 * ChangeListeners.
 */
package app.table;

import javax.swing.event.ChangeListener;

public interface ToolState {
    boolean isEditable();

    boolean accepts(ToolInput e);

    boolean isEnabled();

    void reset();

    void apply(ToolInput e);

    void commit();

    void removeChangeListener(ChangeListener listener);

    void addChangeListener(ChangeListener listener);
}
