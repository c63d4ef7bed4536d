/*
 * Presents a BoundedPaintable's bounds center as a position. Each getX or getY call re-reads
 * getBounds, so later bounds changes show through.
 */
package app.table;

final class BoundsCenter implements app.layout.Positioned {
    private final BoundedPaintable paintable;

    BoundsCenter(BoundedPaintable paintable) {
        this.paintable = paintable;
    }

    public double getX() {
        return paintable.getBounds().getCenterX();
    }

    public double getY() {
        return paintable.getBounds().getCenterY();
    }
}
