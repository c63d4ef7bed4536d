/*
 * Undo step for a group's fill colour. It captures the colour at construction; prepare shows the
 * group in that colour at zero alpha, and restore puts the captured colour back and keeps the
 * group visible.
 */
package app.table;

import java.awt.Color;

class HighlightColorRestorer implements Undoable {
    private final Color savedColor;
    private final Group group;
    private final MoveUndoSupport owner;

    HighlightColorRestorer(MoveUndoSupport owner, Group group) {
        this.owner = owner;
        this.group = group;
        this.savedColor = group.getFillColor();
    }

    public void prepare() {
        group.setFillColor(new Color(savedColor.getRed(), savedColor.getGreen(), savedColor.getBlue(), 0));
        group.setVisible(true);
    }

    public void restore() {
        group.setFillColor(savedColor);
        group.setVisible(true);
    }
}
