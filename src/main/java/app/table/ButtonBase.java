/*
 * Builds a JButton that reaches its action only through a mouse listener. The label and icon are
 * read from the action once, at construction.
 */
package app.table;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A repeat button: its action runs once per click and over and over while the button is held
 * (see {@link RepeatButtonListener}). The button shows the action's name and icon but does not
 * run the action itself.
 */
public class ButtonBase extends JButton {
  public ButtonBase(Action action) {
    this(action, null, null);
  }

  /**
   * The client properties, when named, give the delay between repeats and before the first one,
   * in milliseconds.
   */
  public ButtonBase(Action action, String repeatTimeProperty, String initialDelayProperty) {
    super((String) action.getValue(Action.NAME), (Icon) action.getValue(Action.SMALL_ICON));
    // No Action is set on the JButton itself, so later changes to the action's name, icon or
    // enabled state do not reach the button.
    addMouseListener(new RepeatButtonListener(this, action, repeatTimeProperty, initialDelayProperty));
  }
}
