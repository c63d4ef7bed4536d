/*
 * Captures a component's own cursor and tool tip so a mode can change them and later put them back
 * exactly.
 */
package app.table;

import java.awt.Cursor;
import javax.swing.JComponent;

/**
 * The cursor and tool tip of a canvas, kept while a mode changes them and put back afterwards.
 */
final class SavedState {
  private final Cursor cursor;
  private final String toolTipText;

  private SavedState(Cursor cursor, String toolTipText) {
    this.cursor = cursor;
    this.toolTipText = toolTipText;
  }

  static SavedState capture(JComponent canvas) {
    // A cursor inherited from a parent is stored as null, so restore clears the explicit cursor
    // and the component inherits again.
    return new SavedState(canvas.isCursorSet() ? canvas.getCursor() : null,
        canvas.getToolTipText());
  }

  void restore(JComponent canvas) {
    canvas.setCursor(cursor);
    canvas.setToolTipText(toolTipText);
  }
}
