package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Redirects all actionPerformed calls to the given object (labels).
 */
class DelegatingAction extends AbstractAction {
    /**
     * Holds the delegated object.
     */
    private final Labels labels;

    /**
     * Constructs a new delegating action for the given labels.
     */
    DelegatingAction(Labels labels, String name) {
        super(name);
        this.labels = labels;
    }

    /**
     * Dispatches event 0 with the context of the given action event.
     */
    public void actionPerformed(ActionEvent e) {
        // Every activation dispatches the same code 0. The name given at construction only labels
        // the action.
        labels.dispatch((byte) 0, labels.contextFrom(e));
    }

}
