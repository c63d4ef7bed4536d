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
     * The names cross over: drawWithTable calls clearNodeAt and drawWithNode calls paintEdgeAt.
     */
    public void drawWithTable(Graphics2D g, int i, Diagram gr) {
        painter.clearNodeAt(g, i, gr);
    }

    public void drawWithNode(Graphics2D g, int i, CacheFlags r) {
        painter.paintEdgeAt(g, i, r);
    }
}
