/*
 * Only forwards the name and the context to the superclass constructor and adds no behaviour.
 */
package app.table;

/**
 * An {@link EditorAction} under the name the group actions extend.
 */
public abstract class ContextAction extends EditorAction {
  protected ContextAction(String name, ActionContext context) {
    super(name, context);
  }
}
