/*
 * Connector realizer that passes margin, auto-size, bounds and size limits through to the view and
 * size constraints of its parent realizer, so the node is shaped by its parent. Each getter falls
 * back to a neutral value when there is no parent realizer, or when that realizer has no view or
 * no constraints: zero margins, not auto-sized, an empty rectangle, a minimum size of 0 by 0 and
 * an unbounded maximum. In those same cases each setter does nothing.
 */
package app.graph.tree;

import app.geom.DoubleInsets;
import app.geom.Size2D;
import app.table.CacheFlags;
import app.table.Connector;
import app.graph.SizeBounded;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class ParentDelegateNode
extends Connector
implements NodeComparator,
SizeBounded {
    public ParentDelegateNode() {
    }

    public ParentDelegateNode(CacheFlags cf) {
        super(cf);
    }

    @Override
    public CacheFlags copy(CacheFlags cf) {
        // Copies are also delegating nodes built from the given flags, so a copy forwards to its
        // own parent realizer in the same way.
        return new ParentDelegateNode(cf);
    }

    @Override
    public DoubleInsets getMargin() {
        CacheFlags realizer = this.getParentRealizer();
        if (realizer != null) {
            NodeComparator view = realizer.getView();
            if (view != null) {
                return view.getMargin();
            }
        }
        return new DoubleInsets(0.0, 0.0, 0.0, 0.0);
    }

    @Override
    public void setMargin(Insets margin) {
        // Converts the AWT insets so that both overloads go through the DoubleInsets setter.
        this.setMargin(new DoubleInsets(margin));
    }

    @Override
    public void setMargin(DoubleInsets margin) {
        CacheFlags realizer = this.getParentRealizer();
        if (realizer != null) {
            NodeComparator view = realizer.getView();
            if (view != null) {
                view.setMargin(margin);
            }
        }
    }

    @Override
    public boolean isAutoSized() {
        CacheFlags realizer = this.getParentRealizer();
        if (realizer != null) {
            NodeComparator view = realizer.getView();
            if (view != null) {
                return view.isAutoSized();
            }
        }
        return false;
    }

    @Override
    public void setAutoSized(boolean autoSized) {
        CacheFlags realizer = this.getParentRealizer();
        if (realizer != null) {
            NodeComparator view = realizer.getView();
            if (view != null) {
                view.setAutoSized(autoSized);
            }
        }
    }

    @Override
    public Rectangle2D getBounds() {
        CacheFlags realizer = this.getParentRealizer();
        if (realizer != null) {
            NodeComparator view = realizer.getView();
            if (view != null) {
                return view.getBounds();
            }
        }
        // Negative width and height make this Rectangle report isEmpty as true, which marks the
        // bounds as absent.
        return new Rectangle(0, 0, -1, -1);
    }

    @Override
    public Size2D getMinimumSize() {
        CacheFlags realizer = this.getParentRealizer();
        if (realizer != null) {
            SizeBounded sizeConstraints = realizer.getSizeConstraints();
            if (sizeConstraints != null) {
                return sizeConstraints.getMinimumSize();
            }
        }
        return new Size2D(0.0, 0.0);
    }

    @Override
    public Size2D getMaximumSize() {
        CacheFlags realizer = this.getParentRealizer();
        if (realizer != null) {
            SizeBounded sizeConstraints = realizer.getSizeConstraints();
            if (sizeConstraints != null) {
                return sizeConstraints.getMaximumSize();
            }
        }
        // Double.MAX_VALUE on both axes means that no maximum limits the size.
        return new Size2D(Double.MAX_VALUE, Double.MAX_VALUE);
    }
}
