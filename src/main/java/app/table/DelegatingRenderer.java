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
     * The names cross over: drawWithTable calls clearNodeAt and drawWithNode calls paintEdgeAt.
     */
    public void drawWithTable(Graphics2D g, int level, Diagram realizer) {
        painter.clearNodeAt(g, level, realizer);
    }

    public void drawWithNode(Graphics2D g, int level, CacheFlags realizer) {
        painter.paintEdgeAt(g, level, realizer);
    }
}
