package app.table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * This utility class can convert a conventional button to a repeat button.
 * The action that is associated to the button becomes repeatedly invoked while the user
 * holds the button pressed. Initial delay and repeat delay are customizable.
 */
class RepeatButtonListener implements MouseListener {
  /**
   * The Timer that is used to schedule the repeated execution.
   */
  Timer timer;
  private final Action action;
  private final String delayProperty;
  private final String initialDelayProperty;
  private final int repeatDelay;
  private final int initialDelay;
  private final ButtonBase owner;

  /**
   * Creates a new listener for initialization.
   *
   * @param owner  the ButtonBase instance to be converted to a repeat button
   * @param action the action associated with the button
   * @see #RepeatButtonListener(ButtonBase, Action, String, String)
   */
  public RepeatButtonListener(final ButtonBase owner, final Action action) {
    this(owner, action, null, null);
  }

  /**
   * Creates a new listener for initialization. In addition to the basic constructor, two new
   * initialization parameters can be parameterized through client properties. In this case, the
   * client property values get preferred over the static repeatDelay and initialDelay values.
   *
   * @param owner                 the ButtonBase instance to be converted to a repeat button
   * @param action                the action associated with the button
   * @param repeatTimeProperty    the client property for the repeat rate
   * @param initialDelayProperty  the client property for the initial delay
   */
  public RepeatButtonListener(final ButtonBase owner, final Action action,
                              final String repeatTimeProperty, final String initialDelayProperty) {
    super();
    this.owner = owner;
    // Swing Timer delays are in milliseconds: 60 ms between repeats and 300 ms before the first
    // repeat.
    this.repeatDelay = 60;
    this.initialDelay = 300;
    this.action = action;
    this.delayProperty = repeatTimeProperty;
    this.initialDelayProperty = initialDelayProperty;
    // The timer calls the action directly and passes it the timer's own ActionEvent.
    this.timer = new Timer(this.repeatDelay, action);

    // specify the initial delay for the timer
    this.timer.setInitialDelay(this.initialDelay);
  }

  @Override
  public void mouseEntered(final MouseEvent e) {
    // not needed
  }

  @Override
  public void mouseExited(final MouseEvent e) {
    // not needed
  }

  @Override
  public void mousePressed(final MouseEvent e) {
    // Client properties are read on every press. A blank name or a value that is not a Number
    // leaves the delay from an earlier press in place; it does not reset to the default.
    if ((this.delayProperty != null) && (this.delayProperty.trim().length() > 0)) {
      final Object obj = this.owner.getClientProperty(this.delayProperty);
      if ((obj != null) && (obj instanceof Number)) {
        this.timer.setDelay(((Number) obj).intValue());
      }
    }

    // check for dynamic parameters through client properties
    if ((this.initialDelayProperty != null) && (this.initialDelayProperty.trim().length() > 0)) {
      final Object obj = this.owner.getClientProperty(this.initialDelayProperty);
      if ((obj != null) && (obj instanceof Number)) {
        this.timer.setInitialDelay(((Number) obj).intValue());
      }
    }

    // start the timer
    this.timer.start();
  }

  @Override
  public void mouseClicked(final MouseEvent e) {
    // a click invokes the action once
    this.action.actionPerformed(null);
  }

  @Override
  public void mouseReleased(final MouseEvent e) {
    // Stopping means the next start waits the full initial delay again.
    this.timer.stop();
  }
}
