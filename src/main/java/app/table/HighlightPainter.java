/*
 * Draws graph items chosen by two HighlightSelector states, limited to a clip rectangle widened by
 * a margin. paint draws the primary state, first filling an optional HighlightShape from edges and
 * exposing it through a rendering hint that getRenderingShape reads; paintHighlight draws the
 * secondary state without a shape. Both go through paintStates, which skips items outside the
 * rectangle and draws the rest with a renderer chosen by mode and state. In active mode, runs of
 * items sharing a nesting level are bracketed by beginSegment and endSegment hooks; a custom state
 * object, when set, is held as a lock around each item.
 */
package app.table;

import app.graph.tree.ClusterHelper;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

public class HighlightPainter implements ZoomAwareState {
    private final HighlightSelector primaryState;
    private final HighlightSelector secondaryState;
    /**
     * Pixels added on every side of the clip rectangle before hit testing. With the default of 10,
     * a clip at 0,0 sized 100x50 becomes -10,-10 sized 120x70.
     */
    private int margin = 10;
    /**
     * Optional shape filled before primary painting; when null, no filling happens and the
     * rendering hint is left unchanged.
     */
    private HighlightShape shape;
    /**
     * When non-null, paintStates synchronizes on this object around each item's hit test and draw;
     * when null, no lock is taken.
     */
    private Object customState;

    public HighlightPainter() {
        this.primaryState = new HighlightSelector(this);
        this.secondaryState = new HighlightSelector(this);
    }

    public ItemSelector getPrimaryState() {
        return primaryState;
    }

    public ItemSelector getSecondaryState() {
        return secondaryState;
    }

    public boolean isPrimaryActive() {
        return primaryState.isActive();
    }

    /**
     * Sets both selectors, but paintStates reads only the primary's active flag, and it does so
     * for both states.
     */
    public void setActive(boolean b) {
        primaryState.setActive(b);
        secondaryState.setActive(b);
    }

    public void setPrimaryHighlight(boolean b) {
        primaryState.setMarked(b);
    }

    public boolean isPrimarySelected() {
        return primaryState.isMarked();
    }

    public HighlightShape getShape() {
        return shape;
    }

    public void setShape(HighlightShape shape) {
        this.shape = shape;
    }

    /**
     * Like setEnabled below, this applies the value to both selectors at once.
     */
    public void setVisible(boolean b) {
        primaryState.setVisible(b);
        secondaryState.setVisible(b);
    }

    public boolean isPrimaryVisible() {
        return primaryState.isVisible();
    }

    public void setEnabled(boolean b) {
        primaryState.setEnabled(b);
        secondaryState.setEnabled(b);
    }

    public boolean isPrimaryPainted() {
        return primaryState.isEnabled();
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getMargin() {
        return margin;
    }

    public void setSecondaryHighlight(boolean b) {
        secondaryState.setHighlight(b);
    }

    public boolean isSecondaryHighlight() {
        return secondaryState.isHighlighted();
    }

    public void paint(Graphics2D g, Graph graph) {
        Object oldHint = null;
        // With no clip set, the graph's bounds are used instead, and either rectangle is then
        // widened in place by margin on each side.
        Rectangle r = g.getClipBounds();
        if (r == null) {
            r = graph.getBounds();
        }
        r.x -= margin;
        r.y -= margin;
        r.width += 2 * margin;
        r.height += 2 * margin;

        HighlightShape shape = this.shape;
        if (shape != null) {
            fillShape(shape, graph, r);

            // The previous hint value is kept so that it can be put back after painting, which
            // keeps the shape hint from reaching later drawing on g.
            oldHint = g.getRenderingHint(RenderHints.KEY);
            g.setRenderingHint(RenderHints.KEY, RenderHints.createValue(graph, shape));
        }

        // Only the primary state is drawn here; secondary items are drawn through paintHighlight.
        paintStates(graph, g, r, false);

        if (shape != null) {
            g.setRenderingHint(RenderHints.KEY, oldHint);
        }
    }

    /**
     * Walks what the state's selector yields from the graph with argument 3, drawing edges and
     * nodes whose geometry meets r and skipping the rest.
     */
    private void paintStates(Graph graph, Graphics2D g, Rectangle r, boolean secondary) {
        boolean b = CacheFlags.FLAG;
        ItemSelector state = secondary ? getSecondaryState() : getPrimaryState();
        // The primary selector's active flag picks the mode for both states: active mode tracks
        // nesting levels, while inactive mode draws every item at level -1.
        if (isPrimaryActive()) {
            Renderer renderer = secondary ? new SecondaryTableRenderer(this, null) : new DelegatingRenderer(this, null);
            if (!hasCustomState()) {
                // A currentLevel of -1 means no segment is open. A segment opens at the first
                // in-range item and again whenever the level changes, so in-range items at levels
                // 0,0,1,0 produce three begin and end pairs.
                int currentLevel = -1;
                for (Iterator it = state.selectNodes(graph, 3); it.hasNext();) {
					Object o = it.next();
					boolean edge = o instanceof app.graph.Edge;
					if (b) {
						if (currentLevel > -1) {
							endSegment(g, currentLevel, secondary);
						}
						return;
					}
					if (edge) {
						app.graph.Edge e = (app.graph.Edge) o;
						Group group = graph.getRealizer(e);
                        // Items outside r neither draw anything nor change the current level.
                        if (intersectsEdge(group, r)) {
                            int level = computeEdgeLevel(graph, e);
                            if (level != currentLevel) {
                                if (currentLevel > -1) {
                                    endSegment(g, currentLevel, secondary);
                                }
                                beginSegment(g, level, secondary);
                            }
                            renderer.draw(g, level, group);
                            currentLevel = level;
                        }
                    }
                    if (o instanceof app.graph.Node2) {
                        app.graph.Node2 n = (app.graph.Node2) o;
                        CacheFlags flags = graph.getNodeFlags(n);
                        if (intersectsNode(flags, r)) {
                            int level = computeNodeLevel(graph, n);
                            if (level != currentLevel) {
                                if (currentLevel > -1) {
                                    endSegment(g, currentLevel, secondary);
                                }
                                beginSegment(g, level, secondary);
                            }
                            renderer.draw(g, level, flags);
                            currentLevel = level;
                        }
                    }
                }
                // Closes the last open segment; if no item was in range, neither hook runs.
                if (currentLevel > -1) {
                    endSegment(g, currentLevel, secondary);
                }
            } else {
                int currentLevel = -1;
                for (Iterator it = state.selectNodes(graph, 3); it.hasNext();) {
					Object o = it.next();
					boolean edge = o instanceof app.graph.Edge;
					if (b) {
						if (currentLevel > -1) {
							endSegment(g, currentLevel, secondary);
						}
						return;
					}
					if (edge) {
						app.graph.Edge e = (app.graph.Edge) o;
						Group group = graph.getRealizer(e);
						// The lock is held across the hit test, the level computation and the
						// draw, so it guards this item's whole paint step.
						synchronized (resolveEdgeState(e)) {
                            if (intersectsEdge(group, r)) {
                                int level = computeEdgeLevel(graph, e);
                                if (level != currentLevel) {
                                    if (currentLevel > -1) {
                                        endSegment(g, currentLevel, secondary);
                                    }
                                    beginSegment(g, level, secondary);
                                }
                                renderer.draw(g, level, group);
                                currentLevel = level;
                            }
                        }
                    }
                    if (o instanceof app.graph.Node2) {
                        app.graph.Node2 n = (app.graph.Node2) o;
                        CacheFlags flags = graph.getNodeFlags(n);
                        synchronized (resolveNodeState(n)) {
                            if (intersectsNode(flags, r)) {
                                int level = computeNodeLevel(graph, n);
                                if (level != currentLevel) {
                                    if (currentLevel > -1) {
                                        endSegment(g, currentLevel, secondary);
                                    }
                                    beginSegment(g, level, secondary);
                                }
                                renderer.draw(g, level, flags);
                                currentLevel = level;
                            }
                        }
                    }
                }
                if (currentLevel > -1) {
                    endSegment(g, currentLevel, secondary);
                }
            }
        } else {
            // Inactive mode calls no segment hooks and passes level -1 to every draw.
            Renderer renderer = secondary ? new SecondaryRenderer(this, null) : new PrimaryRenderer(this, null);
            if (!hasCustomState()) {
				for (Iterator it = state.selectNodes(graph, 3); it.hasNext();) {
					Object o = it.next();
					boolean edge = o instanceof app.graph.Edge;
					if (edge) {
						app.graph.Edge e = (app.graph.Edge) o;
						Group group = graph.getRealizer(e);
						if (intersectsEdge(group, r)) {
							renderer.draw(g, -1, group);
						}
					}
					if (o instanceof app.graph.Node2) {
						app.graph.Node2 n = (app.graph.Node2) o;
						CacheFlags flags = graph.getNodeFlags(n);
						if (intersectsNode(flags, r)) {
							renderer.draw(g, -1, flags);
						}
					}
				}
				return;
            }
            for (Iterator it = state.selectNodes(graph, 3); it.hasNext();) {
                Object o = it.next();
                if (o instanceof app.graph.Edge) {
                    app.graph.Edge e = (app.graph.Edge) o;
                    Group group = graph.getRealizer(e);
                    synchronized (resolveEdgeState(e)) {
                        if (intersectsEdge(group, r)) {
                            renderer.draw(g, -1, group);
                        }
                    }
                }
                if (o instanceof app.graph.Node2) {
                    app.graph.Node2 n = (app.graph.Node2) o;
                    CacheFlags flags = graph.getNodeFlags(n);
                    synchronized (resolveNodeState(n)) {
                        if (intersectsNode(flags, r)) {
                            renderer.draw(g, -1, flags);
                        }
                    }
                }
            }
        }
    }

    /**
     * No-op hooks for subclasses, called only in active mode, around each run of consecutive items
     * that share one level.
     */
    protected void beginSegment(Graphics2D g, int level, boolean secondary) {
    }

    protected void endSegment(Graphics2D g, int level, boolean secondary) {
    }

    /**
     * These level-aware entry points ignore the level and fall back to the plain paint and clear
     * methods; subclasses may use the level instead.
     */
    protected void paintNodeAt(Graphics2D g, int level, CacheFlags flags) {
        paintNode(g, flags);
    }

    protected void clearEdgeAt(Graphics2D g, int level, Group realizer) {
        clearEdge(g, realizer);
    }

    protected void clearNodeAt(Graphics2D g, int level, CacheFlags flags) {
        clearNode(g, flags);
    }

    protected void paintEdgeAt(Graphics2D g, int level, Group realizer) {
        paintEdge(g, realizer);
    }

    /**
     * An edge takes the larger level of its two end nodes, so a source at level 1 and a target at
     * level 3 give 3.
     */
    protected int computeEdgeLevel(Graph graph, app.graph.Edge e) {
        return Math.max(computeNodeLevel(graph, e.getSource()), computeNodeLevel(graph, e.getTarget()));
    }

    /**
     * Counts the steps up the parent chain while each parent reports the same getDepth as its
     * child; the final step to a null parent also counts. With a helper, a node without a parent
     * gives 1, a node whose parent's getDepth differs gives 0, and a node whose same-depth parent
     * has no parent gives 2. Without a helper, every node gives 0.
     */
    protected int computeNodeLevel(Graph graph, app.graph.Node2 n) {
        boolean b = CacheFlags.FLAG;
        int depth = 0;
        ClusterHelper helper = graph.getClusterHelper();
        if (helper != null) {
            while (n != null) {
                app.graph.Node2 p = helper.getParent(n);
                if (p != null && p.getDepth() != n.getDepth()) {
                    break;
                }
                n = p;
                ++depth;
                if (b) {
                    break;
                }
            }
        }
        return depth;
    }

    /** The layer an item selector sorts the node into: its nesting level. */
    int nodeLayer(Graph graph, app.graph.Node2 n) {
        // Calls the protected method, so subclass overrides of computeNodeLevel also take effect
        // here.
        return computeNodeLevel(graph, n);
    }

    /** The layer an item selector sorts the edge into: its nesting level. */
    int edgeLayer(Graph graph, app.graph.Edge e) {
        return computeEdgeLevel(graph, e);
    }

    /**
     * Resets the shape and passes it the corners of r pushed out by margin once more. For paint's
     * widened rectangle at -10,-10 sized 120x70, that is -20,-20 and 120,70. Then every edge whose
     * realizer meets r applies itself to the shape.
     */
    protected void fillShape(HighlightShape hs, Graph graph, Rectangle2D r) {
        boolean b = CacheFlags.FLAG;
        hs.reset();
        hs.setRect(r.getMinX() - margin, r.getMinY() - margin, r.getMaxX() + margin, r.getMaxY() + margin);
        // Edges are visited only when the shape reports a non-zero count after setRect.
        if (hs.count() != 0) {
            app.graph.EdgeCursor ec = graph.getEdgeCursor();
            while (true) {
                if (!ec.isValid()) {
					break;
				}
				app.graph.Edge e = ec.current();
				Group group = graph.getRealizer(e);
				if (intersectsEdge(group, r)) {
					group.applyShape(hs);
				}
				ec.next();
				if (b) {
					break;
				}
			}
        }
    }

    /**
     * Returns the shape that paint placed in the hint, but only when the realizer's render state
     * key is the same object as the hint's key, compared with ==. A missing realizer, render state
     * or hint, or a different key, gives null. Any value set under RenderHints.KEY must be a
     * HintValue, or the cast fails.
     */
    public static HighlightShape getRenderingShape(Group realizer, Graphics2D g) {
        if (realizer != null) {
            RenderState rs = realizer.getRenderState();
            if (rs != null) {
                final Object hint = g.getRenderingHint(RenderHints.KEY);
                if (hint != null) {
                    HintValue hv = (HintValue) hint;
                    if (hv.getKey() == rs.getKey()) {
                        return hv.getShape();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same clip widening as paint, but draws the secondary state with no shape fill and
     * no hint.
     */
    public void paintHighlight(Graphics2D g, Graph graph) {
        Rectangle r = g.getClipBounds();
        if (r == null) {
            r = graph.getBounds();
        }
        r.x -= margin;
        r.y -= margin;
        r.width += 2 * margin;
        r.height += 2 * margin;
        paintStates(graph, g, r, true);
    }

    /**
     * Sets the secondary selector's marked flag, which isSecondaryActive reads back.
     */
    public void setSecondaryActive(boolean b) {
        secondaryState.setMarked(b);
    }

    public boolean isSecondaryActive() {
        return secondaryState.isMarked();
    }

    protected boolean intersectsNode(CacheFlags flags, Rectangle2D r) {
        Rectangle2D.Double bounds = Scratch.get().rect;
        // Reuses the rectangle from Scratch.get() rather than allocating one. Setting width and
        // height to -1 first means that if getBounds leaves them unset, the rectangle is empty and
        // intersects returns false.
        bounds.width = bounds.height = -1;
        flags.getBounds(bounds);
        return bounds.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    protected boolean intersectsEdge(Group realizer, Rectangle2D r) {
        return realizer.intersects(r);
    }

    protected void paintNode(Graphics2D g, CacheFlags flags) {
        flags.paint(g);
    }

    protected void clearEdge(Graphics2D g, Group realizer) {
        realizer.clear(g);
    }

    protected void clearNode(Graphics2D g, CacheFlags flags) {
        flags.clear(g);
    }

    protected void paintEdge(Graphics2D g, Group realizer) {
        realizer.paint(g);
    }

    public Object getCustomState() {
        return customState;
    }

    public void setCustomState(Object lock) {
        this.customState = lock;
    }

    protected boolean hasCustomState() {
        return getCustomState() != null;
    }

    /**
     * This is reached only while a custom state is set, so it normally returns that object; the
     * edge itself is the fallback.
     */
    protected Object resolveEdgeState(app.graph.Edge e) {
        Object lock = getCustomState();
        return lock != null ? lock : e;
    }

    protected Object resolveNodeState(app.graph.Node2 n) {
        Object lock = getCustomState();
        return lock != null ? lock : n;
    }
}
