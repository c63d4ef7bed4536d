/*
 * A cursor over a PointList that returns its elements as Handle values and moves through them
 * cyclically.
 */
package app.table;

import app.graph.ElementIterator;

class NodeCursor extends ElementIterator implements ElementCursor
{
    private final PointList outer;
    
    NodeCursor(final PointList outer) {
        super(outer);
        this.outer = outer;
    }
    
    @Override
    public Handle current() {
        return (Handle) super.current();
    }

    @Override
    public MovablePoint getNode() {
        return this.current();
    }
    
    /**
     * Wraps around: stepping past the last element moves to the first.
     */
    @Override
    public void advanceOrFinish() {
        this.next();
        if (!this.ok()) {
            this.toFirst();
        }
    }
    
    /**
     * Mirrors advanceOrFinish: stepping before the first element moves to the last.
     */
    @Override
    public void rewindOrStart() {
        this.prev();
        if (!this.ok()) {
            this.toLast();
        }
    }
}
