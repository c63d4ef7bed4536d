/*
 * Describes how a group node reports its bounds: a margin around its content, a flag for sizing to
 * that content, and the resulting box. LockableFigure computes the box from the content of its
 * node, while NodeView reads the box straight from a node.
 */
package app.graph.tree;

import app.geom.DoubleInsets;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

/**
 * The bounds view of a group node: the margin kept around its content, whether the node sizes
 * itself to its content, and the bounds that content asks for.
 */
public interface NodeComparator {
    DoubleInsets getMargin();

    void setMargin(DoubleInsets margin);

    void setMargin(Insets margin);

    boolean isAutoSized();

    void setAutoSized(boolean autoSized);

    /** The smallest bounds that hold the content with its margin; empty (width -1) without content. */
    Rectangle2D getBounds();
}
