/*
 * One text area serves every edit. Each request for the editor component loads the value's text
 * into it, and the area's current text is what the editor returns as its value.
 */
package app.table;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Edits a text of a node in place, in a text area: Escape cancels, Enter commits (see
 * {@link SingleLineKeyHandler} for the line breaks). The listeners of the editor apply the value.
 */
public class EditorHost extends AbstractCellEditor implements NodeCellEditor {
  private final JTextArea editor = new JTextArea();

  /** In single-line mode a plain Enter commits, else only Ctrl or Shift with Enter. */
  public EditorHost(boolean singleLine) {
    editor.addKeyListener(new SingleLineKeyHandler(this, singleLine, editor));
  }

  public JComponent getNodeCellEditorComponent(ActionContext context, EdgeRealizer realizer,
      Object value, boolean selected) {
    // A null value shows as an empty text.
    editor.setText(value == null ? "" : value.toString());
    return editor;
  }

  public Object getCellEditorValue() {
    return editor.getText();
  }

  /** Ends editing: commit stops it with the text as the value, else it is cancelled. */
  void finish(boolean commit) {
    if (commit) {
      // AbstractCellEditor tells its listeners that editing stopped, so they can read
      // getCellEditorValue; cancelling tells them instead that editing was cancelled.
      stopCellEditing();
    } else {
      cancelCellEditing();
    }
  }
}
