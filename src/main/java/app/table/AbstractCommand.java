/*
 * Bridges Swing's action callback to a single abstract method; the event is dropped, so subclasses
 * see neither its source nor its modifiers.
 */
package app.table;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * A Swing action that runs its one step, {@link #applyZoom()}, each time it is performed.
 */
abstract class AbstractCommand extends AbstractAction {
  public void actionPerformed(ActionEvent e) {
    applyZoom();
  }

  public abstract void applyZoom();
}
