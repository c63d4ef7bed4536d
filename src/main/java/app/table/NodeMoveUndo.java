/*
 * Undo step that records a node's center at construction and exposes it as a position. prepare
 * moves the node's center to the origin and shows the node, while restore moves it back to the
 * recorded center without touching visibility.
 */
package app.table;

final class NodeMoveUndo implements app.layout.Positioned, Undoable {
    private final double centerX;
    private final double centerY;
    private final CacheFlags node;
    private final MoveUndoSupport owner;

    NodeMoveUndo(MoveUndoSupport owner, CacheFlags node) {
        this.owner = owner;
        this.centerX = node.getCenterX();
        this.centerY = node.getCenterY();
        this.node = node;
    }

    public double getX() {
        return centerX;
    }

    public double getY() {
        return centerY;
    }

    public void prepare() {
        node.setCenter(0, 0);
        node.setVisible(true);
    }

    public void restore() {
        node.setCenter(centerX, centerY);
    }
}
