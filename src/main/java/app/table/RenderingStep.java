/*
 * One hook, run with the action context and the graphics before painting.
 */
package app.table;

import java.awt.Graphics2D;

/**
 * Prepares the graphics context before the view paints into it.
 */
public interface RenderingStep {
  void apply(ActionContext ctrl, Graphics2D gfx);
}
