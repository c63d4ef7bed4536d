/*
 * Gives callers several on/off names for one switch: isActive, isEnabled and isOn all read
 * isAutoSized, and their setters all write it through setAutoSized.
 */
package app.graph.tree;

import app.geom.Margins;

/**
 * A {@link NodeComparator} under the name its callers use; the switch they turn on and off is
 * {@link #isAutoSized()}.
 */
public interface Toggle extends NodeComparator {
    default boolean isActive() {
        return isAutoSized();
    }

    default void setActive(boolean active) {
        setAutoSized(active);
    }

    default boolean isEnabled() {
        return isAutoSized();
    }

    default void setEnabled(boolean enabled) {
        setAutoSized(enabled);
    }

    default boolean isOn() {
        return isAutoSized();
    }

    default void setOn(boolean on) {
        setAutoSized(on);
    }

    /**
     * Forwards to setMargin; this plural spelling holds no state of its own.
     */
    default void setMargins(Margins margins) {
        setMargin(margins);
    }
}
