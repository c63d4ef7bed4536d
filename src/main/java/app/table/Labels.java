/*
 * Maps action events to a view and a command code. Each accessor resolves the view from the event,
 * falling back to the view given at construction, and perform carries the command out on that
 * view.
 */
package app.table;

import java.awt.event.ActionEvent;

/**
 * The owner of actions that each stand for a command code ({@link DelegatingAction} 0,
 * {@link CommandAction} 1, {@link ToolAction} 3): they hand their code, with the view of the event,
 * to {@link #perform(byte, ActionContext)}, which carries the command out.
 */
abstract class Labels {
  static final LabelHolder selectionName = new LabelHolder("Select All");

  /** The view the actions work on when their event names none; may be null. */
  private final ActionContext context;

  Labels(ActionContext context) {
    this.context = context;
  }

  /** The view an action works on: the given one, or else the view the event comes from. */
  static ActionContext controlFor(ActionEvent event, ActionContext owner) {
    // Resolution is left to Strings.resolveContext, with the owner as the view to fall back on.
    return Strings.resolveContext(event, owner);
  }

  /** Carries out the command with the given code on the view, which may be null. */
  protected abstract void perform(byte code, ActionContext target);

  ActionContext targetOf(ActionEvent event) {
    return controlFor(event, context);
  }

  /**
   * The source handed out is the resolved view itself, which is why run can cast it straight back
   * to ActionContext.
   */
  Object getSource(ActionEvent event) {
    return targetOf(event);
  }

  ActionContext contextFrom(ActionEvent event) {
    return targetOf(event);
  }

  /**
   * The source must be an ActionContext or null; any other object makes the cast throw
   * ClassCastException.
   */
  void run(byte code, Object source) {
    perform(code, (ActionContext) source);
  }

  void dispatch(byte code, ActionContext target) {
    perform(code, target);
  }
}
