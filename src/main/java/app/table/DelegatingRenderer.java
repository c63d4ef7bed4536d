package app.table;

import java.awt.Graphics2D;

final class DelegatingRenderer implements GraphRenderer {

    private final HighlightPainter painter;

    private DelegatingRenderer(HighlightPainter painter) {
        this.painter = painter;
    }

    /** The constructor the painter uses; the second argument only tells it apart. */
    DelegatingRenderer(HighlightPainter painter, Renderer unused) {
        this(painter);
    }

    /**
     * drawEdge calls clearEdgeAt and drawNode calls paintNodeAt.
     */
    public void drawEdge(Graphics2D g, int level, Diagram realizer) {
        painter.clearEdgeAt(g, level, realizer);
    }

    public void drawNode(Graphics2D g, int level, CacheFlags realizer) {
        painter.paintNodeAt(g, level, realizer);
    }
}
