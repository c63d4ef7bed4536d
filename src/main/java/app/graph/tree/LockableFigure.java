/*
 * Paints a group node the way its base realizer does, then adds a small state box. It takes its
 * bounds from the content box that the graph's cluster helper reports for the node, widened by a
 * margin. The lock flag changes only the sign drawn in the box.
 */
package app.graph.tree;

import app.geom.DoubleInsets;
import app.table.CacheFlags;
import app.table.GeneralNodeRealizer;
import app.table.Graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * The realizer of a group node. It is locked while it shows the group closed, which its state
 * box in the upper left corner marks with a plus (a minus while open). As its own bounds view it
 * asks for the box around its children, grown by its margin.
 */
public class LockableFigure extends GeneralNodeRealizer implements Toggle {
    /**
     * True while the group is shown closed; paintNode then adds the vertical bar that turns the
     * minus into a plus.
     */
    private boolean locked;
    private boolean autoSized = true;
    /**
     * Defaults to 15 on every side; getBounds adds it outside the content box.
     */
    private DoubleInsets margin = new DoubleInsets(15, 15, 15, 15);

    public LockableFigure() {
    }

    /** Copies the template; from another LockableFigure the lock, margin and auto size come along. */
    public LockableFigure(CacheFlags template) {
        super(template);
        if (template instanceof LockableFigure) {
            LockableFigure other = (LockableFigure) template;
            locked = other.locked;
            autoSized = other.autoSized;
            // The copy refers to the same DoubleInsets object as the template.
            margin = other.margin;
        }
    }

    @Override
    public CacheFlags copy(CacheFlags template) {
        return new LockableFigure(template);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public DoubleInsets getMargin() {
        return margin;
    }

    @Override
    public void setMargin(DoubleInsets margin) {
        this.margin = margin;
    }

    @Override
    public void setMargin(Insets margin) {
        setMargin(new DoubleInsets(margin));
    }

    @Override
    public boolean isAutoSized() {
        return autoSized;
    }

    @Override
    public void setAutoSized(boolean autoSized) {
        this.autoSized = autoSized;
    }

    @Override
    public Rectangle2D getBounds() {
        Graph graph = getGraph();
        ClusterHelper helper = graph == null ? null : graph.getClusterHelper();
        Rectangle2D.Double content = helper == null ? null : helper.contentBounds(getNode());
        // No graph, no cluster helper, or no content box for the node all lead to the empty
        // bounds.
        if (content == null) {
            // A width and height of -1 mark the bounds as empty, as NodeComparator describes.
            return new Rectangle(0, 0, -1, -1);
        }
        // For content at (100, 50) sized 200 by 80 with the default margin of 15, the bounds are
        // (85, 35) sized 230 by 110.
        return new Rectangle2D.Double(content.x - margin.left, content.y - margin.top,
            content.width + margin.left + margin.right, content.height + margin.top + margin.bottom);
    }

    @Override
    protected void paintNode(Graphics2D g) {
        super.paintNode(g);
        // The 10 by 10 state box sits 2 pixels in from the upper left corner; the int cast drops
        // any fraction of the position.
        int x = (int) getX() + 2;
        int y = (int) getY() + 2;
        g.setColor(Color.white);
        g.fillRect(x, y, 10, 10);
        g.setColor(Color.black);
        g.drawRect(x, y, 10, 10);
        // The horizontal bar runs from 2 to 8 across the box at its middle row, giving the minus
        // shown for an open group.
        g.drawLine(x + 2, y + 5, x + 8, y + 5);
        if (locked) {
            g.drawLine(x + 5, y + 2, x + 5, y + 8);
        }
    }
}
