/*
 * Draws a 16 by 16 Swing icon: a white box with a black border and a plus sign, restoring the
 * caller's colour afterwards.
 */
package app.graph.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class PlusMinusIcon
implements Icon {
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color col = g.getColor();
        g.setColor(Color.white);
        // The fill covers offsets 1 to 14 and the outline 1 to 15, so a one-pixel edge at offset 0
        // is left unpainted; the cross is centred at offset 8.
        g.fillRect(x + 1, y + 1, 14, 14);
        g.setColor(Color.black);
        g.drawLine(x + 8, y + 4, x + 8, y + 12);
        g.drawLine(x + 4, y + 8, x + 12, y + 8);
        g.drawRect(x + 1, y + 1, 14, 14);
        g.setColor(col);
    }

    @Override
    public int getIconWidth() {
        return 16;
    }

    @Override
    public int getIconHeight() {
        return 16;
    }
}
