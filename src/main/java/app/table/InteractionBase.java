/*
 * Base for the mouse modes of a view; it adds nothing to its controller superclass except its two
 * constructors.
 */
package app.table;

/**
 * A mouse mode of a view: {@link CanvasController} under the name most modes extend.
 */
public abstract class InteractionBase extends CanvasController {
  protected InteractionBase() {
  }

  protected InteractionBase(EditorContext context) {
    super(context);
  }
}
