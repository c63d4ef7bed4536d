/*
 * Adapts a ResizableNode to the NodeComparator view by reading and writing the node's fields
 * through ResizableNode's static accessors. Every setter writes first and only then asks the
 * host's bounds updater, if one is set, to recompute the node's bounds. That order means the
 * updater always sees the new values.
 */
package app.graph.tree;

import app.geom.DoubleInsets;
import app.graph.GraphHost;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/**
 * The bounds view of a {@link ResizableNode} while its host has a bounds updater: the node's
 * margin and auto size flag, and its box as the bounds. Changes of the margin or the flag are
 * handed to the updater.
 */
class NodeView implements NodeComparator {
    private final ResizableNode node;

    NodeView(ResizableNode node) {
        this.node = node;
    }

    @Override
    public DoubleInsets getMargin() {
        return this.node.getMargin();
    }

    @Override
    public void setMargin(Insets margin) {
        this.setMargin(new DoubleInsets(margin));
    }

    /** Stores the sides as {@link ResizableNode#setMargin(DoubleInsets)} does. */
    @Override
    public void setMargin(DoubleInsets margin) {
        ResizableNode.writeMarginTop(this.node, margin.top);
        ResizableNode.writeMarginBottom(this.node, margin.bottom);
        ResizableNode.writeMarginRight(this.node, margin.right);
        ResizableNode.writeMarginLeft(this.node, margin.left);
        // The host is looked up after all four writes; when the host has no bounds updater, the
        // new margin is only stored.
        this.update(ResizableNode.readHostModel(this.node));
    }

    @Override
    public boolean isAutoSized() {
        return ResizableNode.readAutoSize(this.node);
    }

    @Override
    public void setAutoSized(boolean autoSized) {
        ResizableNode.writeAutoSize(this.node, autoSized);
        // Finds the host through readHostModelAlt rather than readHostModel; either way, update
        // skips a host without a bounds updater.
        this.update(ResizableNode.readHostModelAlt(this.node));
    }

    @Override
    public Rectangle2D getBounds() {
        // Reports the node's own stored box, not a box derived from content plus margin as
        // LockableFigure does.
        return new Rectangle2D.Double(ResizableNode.readX(this.node), ResizableNode.readY(this.node),
            ResizableNode.readWidth(this.node), ResizableNode.readHeight(this.node));
    }

    private void update(GraphHost host) {
        if (host.boundsUpdater != null) {
            host.boundsUpdater.updateBounds(this.node);
        }
    }
}
