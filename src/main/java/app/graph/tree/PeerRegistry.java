/*
 * A single object fills four realizer roles: it paints a plain rectangle and tests hits against
 * it. When a configuration is applied, it flags ResizableNode realizers so their bounds are
 * updated again. It keeps no state apart from the CacheStore it is given.
 */
package app.graph.tree;

import app.graph.CacheStore;
import app.table.CacheFlags;
import app.table.EdgeRealizer;
import app.table.GeneralNodeRealizer;
import app.table.c2;
import app.table.eY;
import app.table.fb;
import app.table.ij;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * The painter, contains test, factory and listener that {@link ResizableNode#buildRegistry()}
 * registers: it paints the box of the realizer, is hit inside the box, and when its configuration
 * is applied it marks a {@link ResizableNode} so that the bounds updater runs again.
 */
class PeerRegistry implements c2, eY, ij, fb {
    private final CacheStore store;

    PeerRegistry(CacheStore store) {
        this.store = store;
    }

    /** Fills the box and draws its outline, each only when its colour is set. */
    @Override
    public void paint(CacheFlags realizer, Graphics2D g) {
        // The box is rebuilt from the realizer's position and size on every paint, so it follows
        // moves and resizes.
        Rectangle2D box = new Rectangle2D.Double(realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight());
        if (realizer.getFillColor() != null) {
            g.setColor(realizer.getFillColor());
            g.fill(box);
        }
        if (realizer.getLineColor() != null) {
            // The previous stroke is restored afterwards so that later painting on the same
            // Graphics2D does not use this realizer's stroke.
            Stroke old = g.getStroke();
            g.setColor(realizer.getLineColor());
            g.setStroke(realizer.getLineStroke());
            g.draw(box);
            g.setStroke(old);
        }
    }

    @Override
    public boolean containsPoint(EdgeRealizer realizer, double x, double y) {
        // All four edges count as inside: for a box at (10, 10) sized 20 by 20, the point (30, 30)
        // is hit and (30.5, 30) is not.
        return x >= realizer.getX() && x <= realizer.getX() + realizer.getWidth()
            && y >= realizer.getY() && y <= realizer.getY() + realizer.getHeight();
    }

    @Override
    public void apply(GeneralNodeRealizer realizer) {
        // Realizers of other types pass through unchanged.
        if (realizer instanceof ResizableNode) {
            ((ResizableNode)realizer).setUpdating(true);
        }
    }
}
