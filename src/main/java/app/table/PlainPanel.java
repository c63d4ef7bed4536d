/*
 * Swing panel that keeps an action context and overrides paintComponent to draw nothing, not even
 * a background.
 */
package app.table;

import java.awt.Graphics;

import javax.swing.JPanel;

class PlainPanel extends JPanel {
  private final ActionContext context;

  PlainPanel(final ActionContext context) {
    super();
    this.context = context;
  }

  @Override
  protected void paintComponent(final Graphics g) {
    // paints nothing
  }
}
