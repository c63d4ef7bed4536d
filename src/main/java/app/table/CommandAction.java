/*
 * Swing action that, when fired, asks its Labels owner to run with code 1 and the source that the
 * owner extracts from the event.
 */
package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {
    private final Labels owner;

    CommandAction(Labels owner, String name) {
        super(name);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.run((byte) 1, owner.getSource(e));
    }
}
