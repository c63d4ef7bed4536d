package app.table;

import java.awt.Graphics2D;

final class DelegatingRenderer implements GraphRenderer {

    private final HighlightPainter painter;

    private DelegatingRenderer(HighlightPainter trg) {
        this.painter = trg;
    }

    /** The constructor the painter uses; the second argument only tells it apart. */
    DelegatingRenderer(HighlightPainter trg, Renderer unused) {
        this(trg);
    }

    /**
     * drawEdge calls clearEdgeAt and drawNode calls paintNodeAt.
     */
    public void drawEdge(Graphics2D g, int i, Diagram gr) {
        painter.clearEdgeAt(g, i, gr);
    }

    public void drawNode(Graphics2D g, int i, CacheFlags r) {
        painter.paintNodeAt(g, i, r);
    }
}
