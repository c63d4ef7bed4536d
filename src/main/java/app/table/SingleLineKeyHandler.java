/*
 * Ends editing in a text area through its owner on Enter or Escape. In single-line mode, plain
 * Enter calls finish with true, and Ctrl or Shift with Enter inserts a line break at the caret.
 * Otherwise Ctrl or Shift with Enter calls finish with true, and plain Enter is left to the text
 * area.
 */
package app.table;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

class SingleLineKeyHandler extends KeyAdapter {
	private final boolean singleLineMode;
	private final JTextArea editor;
	private final EditorHost owner;

	SingleLineKeyHandler(EditorHost owner, boolean singleLine, JTextArea editor) {
		this.owner = owner;
		this.singleLineMode = singleLine;
		this.editor = editor;
	}

	public void keyPressed(KeyEvent e) {
		boolean debug = CacheFlags.DEBUG;

		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (singleLineMode) {
				if (e.isControlDown() || e.isShiftDown()) {
					editor.insert("\n", editor.getCaretPosition());

					if (!debug) {
						return;
					}
				}

				owner.finish(true);

				if (!debug) {
					return;
				}
			}

			if (e.isControlDown() || e.isShiftDown()) {
				owner.finish(true);

				if (!debug) {
					return;
				}
			}
		}

		// Escape calls finish with false in both modes.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			owner.finish(false);
		}
	}
}
