/*
 * Swing action, labelled with the given name, that on each event calls the outer Labels' perform
 * with code 3 and the target it derives from the event.
 */
package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolAction extends AbstractAction {
  private final Labels outer;

  ToolAction(final Labels outer, final String name) {
    super(name);
    this.outer = outer;
  }

  public void actionPerformed(final ActionEvent e) {
    this.outer.perform((byte) 3,
        this.outer.targetOf(e));
  }
}
