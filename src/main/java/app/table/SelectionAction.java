/*
 * Rewrites a graph's selection so that whole kinds of elements are selected. It reads which kinds
 * are currently selected, reduces that set to the kinds to apply, and then walks the nodes and
 * edges, setting each element and its sub-elements selected or unselected according to whether its
 * kind is in the result. Each bit is read by nodeFlags or edgeFlags and written by applyToNode or
 * applyToEdge, so both sides must stay paired. The allowed mask limits which kinds can end up
 * selected, and the default mask stands in when nothing is selected.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.layout.tree.NodeLayoutImpl;
import app.layout.tree.SideNode;
import app.table.tree.SideNodeContainer;
import app.layout.tree.TopNode;
import app.table.tree.TopNodeContainer;
import app.layout.tree.TreeNode;

/**
 * An action that selects all graph elements of the kinds that are currently
 * selected, or of the kinds given by the default mask if nothing is selected.
 */
public class SelectionAction extends AbstractAction {
    /**
     * Bit 2 and bits 7 to 13 are unassigned; the mask setters combine with FLAG_ALL, so those bits
     * never survive.
     */
    public static final int MODE_SELECT = 1;
    public static final int MODE_MOVE = 1 << 1;
    public static final int FLAG_EDGES = 1 << 3;
    public static final int FLAG_LABELS = 1 << 4;
    public static final int FLAG_NODES = 1 << 5;
    public static final int FLAG_GROUPS = 1 << 6;
    public static final int FLAG_EDGE_LABELS = 1 << 14;
    public static final int FLAG_EDGE_ENDS = 1 << 15;

    /**
     * Every kind except FLAG_EDGE_LABELS and FLAG_EDGE_ENDS. By default, side and top tree nodes
     * are therefore never read as selected, and applyToNode sets them unselected.
     */
    private static final int DEFAULT_ALLOWED
            = MODE_SELECT | FLAG_EDGES | FLAG_LABELS | FLAG_NODES | FLAG_GROUPS | MODE_MOVE;
    /**
     * Nodes together with the elements of each edge's group.
     */
    private static final int DEFAULT_MASK
            = MODE_SELECT | FLAG_EDGES;

    /**
     * Every bit nodeFlags can report; computeFlags skips the node pass when none of them is
     * allowed.
     */
    private static final int COMBINED_FLAGS
            = MODE_SELECT | FLAG_LABELS | FLAG_GROUPS | FLAG_EDGE_LABELS | FLAG_EDGE_ENDS;
    /**
     * Every bit edgeFlags can report; computeFlags skips the edge pass when none of them is
     * allowed.
     */
    private static final int ALLOWED_EDGES = MODE_MOVE | FLAG_EDGES | FLAG_NODES;
    private static final int ALLOWED_NODES = FLAG_EDGE_LABELS | FLAG_EDGE_ENDS;
    private static final int ALLOWED_DEFAULT = FLAG_LABELS | FLAG_NODES;

    public static final int FLAG_ALL = MODE_SELECT | MODE_MOVE | FLAG_EDGES | FLAG_LABELS | FLAG_NODES | FLAG_GROUPS | FLAG_EDGE_LABELS | FLAG_EDGE_ENDS;

    private int defaultMask;
    private final ActionContext owner;
    private int allowedMask;
    private boolean exclusive;

    /**
     * Creates a selection action with a default name.
     */
    public SelectionAction() {
        this(null);
    }


    /**
     * Creates a selection action with a default name.
     *
     * @param owner the ActionContext host this action operates on.
     */
    public SelectionAction(ActionContext owner) {
        // The action's name is the string form of Labels.selectionName.
        super(Labels.selectionName.toString());
        this.owner = owner;
        this.allowedMask = DEFAULT_ALLOWED;
        this.defaultMask = DEFAULT_MASK;
    }

    /**
     * Returns the default mask for this action.
     *
     * @see #setDefaultMask(int)
     */
    public int getDefaultMask() {
        return defaultMask;
    }

    /**
     * Sets a default mask for this action. This is the mask the action will
     * use to determine what elements to select if nothing at all was selected
     * in a view.
     *
     * @see #MODE_SELECT
     * @see #MODE_MOVE
     * @see #FLAG_EDGES
     * @see #FLAG_EDGE_ENDS
     * @see #FLAG_EDGE_LABELS
     * @see #FLAG_LABELS
     * @see #FLAG_GROUPS
     * @see #FLAG_NODES
     * @see #FLAG_ALL
     */
    public void setDefaultMask(int mask) {
        // Bits outside FLAG_ALL are dropped; for example, 4 is stored as 0.
        this.defaultMask = mask & FLAG_ALL;
    }

    public int getAllowedMask() {
        return allowedMask;
    }

    public void setAllowedMask(int mask) {
        this.allowedMask = mask & FLAG_ALL;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void actionPerformed(ActionEvent e) {
        // Nothing happens when no context is found for the event.
        ActionContext ctrl = findControl(e);
        if (ctrl != null) {
            performOn(ctrl);
            Graph graph = ctrl.getGraph();
            // The view is refreshed only after performOn has closed its update block; performOn
            // itself leaves the refresh to its caller.
            graph.updateView();
        }
    }

    /**
     * Applies this action to the graph of the given context. All changes are
     * made between {@link Graph#beginUpdate()} and {@link Graph#endUpdate()}.
     *
     * @param ctrl the ActionContext to work on.
     * @see Graph#beginUpdate()
     * @see Graph#endUpdate()
     */
    public void performOn(ActionContext ctrl) {
        Graph graph = ctrl.getGraph();

        graph.beginUpdate();
        try {
            applyTo(graph);
        } finally {
            graph.endUpdate();
        }
    }

    private void applyTo(Graph graph) {
        // The current selection must be read before applyToAll overwrites it, so computeFlags has
        // to run first.
        int flags = computeFlags(graph);
        flags = filterFlags(flags);
        applyToAll(graph, flags);
    }

    /**
     * Reduces the given flags to the flags that are actually applied, falling
     * back to the default mask if no flag is set.
     */
    @SuppressWarnings("ConstantConditions")
    protected int filterFlags(int flags) {
        if (isExclusive()) {
            if (flags == 0) {
                flags = getDefaultMask();
                // With CacheFlags.LOOP_GUARD clear, an empty selection yields the default mask
                // limited to the allowed mask and skips the widening below.
                if (!CacheFlags.LOOP_GUARD) {
                    return flags & getAllowedMask();
                }
            }

            // A selection made only of nodes, only of edge group elements, or both is widened to
            // both; for example, 1 becomes 9. Any other combination is kept and only masked.
            if ((flags & (MODE_SELECT | FLAG_EDGES)) == flags) {
                flags = MODE_SELECT | FLAG_EDGES;
            }
            flags &= getAllowedMask();
        } else {
            if (flags == 0) {
                flags = getDefaultMask();
            }

            // Picks one kind by priority: MODE_MOVE alone if present, otherwise MODE_SELECT with
            // FLAG_EDGES if either of those is present, otherwise the lowest set bit. For example,
            // 80 (FLAG_LABELS with FLAG_GROUPS) reduces to 16.
            reduce:
            {
                if ((flags & MODE_MOVE) == MODE_MOVE) {
                    flags = MODE_MOVE;
                    if (!CacheFlags.LOOP_GUARD) {
                        break reduce;
                    }
                }
                if ((flags & (MODE_SELECT | FLAG_EDGES)) != 0) {
                    flags = (MODE_SELECT | FLAG_EDGES);
                    if (CacheFlags.LOOP_GUARD) {
                        flags = lowestBit(flags);
                    }
                } else {
                    flags = lowestBit(flags);
                }
            }
            // FLAG_LABELS and FLAG_NODES are applied as a pair, so the 16 from the example above
            // becomes 48, which selects node handles and edge group nodes.
            if ((flags & (FLAG_LABELS | FLAG_NODES)) != 0) {
                flags = FLAG_LABELS | FLAG_NODES;
            }
            flags &= getAllowedMask();
        }
        return flags;
    }

    private static int lowestBit(int key) {
        // key & -key keeps only the lowest set bit in two's complement, so 80 & -80 = 16; 0 stays
        // 0.
        return key & -key;
    }

    /**
     * Applies the selection state given by the flags to all nodes and edges
     * of the graph.
     */
    protected void applyToAll(Graph g, int flags) {
        // Elements whose kind is not in flags are set unselected rather than left alone, so the
        // run replaces the whole selection.
        for (NodeCursor nc = g.nodeCursor(); nc.valid(); nc.next()) {
            applyToNode(g, nc.node(), flags);
            if (CacheFlags.LOOP_GUARD) {
                break;
            }
        }
        for (EdgeCursor ec = g.edgeCursor(); ec.valid(); ec.next()) {
            applyToEdge(g, ec.edge(), flags);
            if (CacheFlags.LOOP_GUARD) {
                break;
            }
        }
    }


    protected void applyToEdge(Graph g, Edge edge, int flags) {
        // MODE_MOVE drives the edge itself, FLAG_NODES the nodes of its group, and FLAG_EDGES the
        // group's other elements. This must match edgeFlags, or reading and rewriting the
        // selection would switch kinds.
        final boolean moves = (flags & MODE_MOVE) == MODE_MOVE;
        final boolean nodes = (flags & FLAG_NODES) == FLAG_NODES;
        final boolean ends = (flags & FLAG_EDGES) == FLAG_EDGES;

        selectEdge(g, edge, moves);

        // The edge's group supplies both sub-element lists; its nodes take the FLAG_NODES state
        // and its elements the FLAG_EDGES state.
        Diagram group = g.groupOf(edge);
        if (group.nodeCount() > 0) {
            for (int i = 0, n = group.nodeCount(); i < n; ++i) {
                selectNode(g, group.node(i), nodes);
                if (CacheFlags.LOOP_GUARD) {
                    return;
                }
            }
        }

        if (group.elementCount() > 0) {
            ElementCursor ec = group.elements();
            while (true) {
                if (!ec.valid()) {
                    break;
                }
                selectSelectable(g, ec.element(), ends);
                ec.next();
                if (CacheFlags.LOOP_GUARD) {
                    break;
                }
            }
        }
    }


    /**
     * MODE_SELECT drives the node, FLAG_LABELS its handles, FLAG_GROUPS its annotations,
     * FLAG_EDGE_LABELS the side nodes and FLAG_EDGE_ENDS the top nodes. This must match
     * nodeFlags.
     */
    protected void applyToNode(Graph g, Node2 node, int flags) {
        final boolean nodes = (flags & MODE_SELECT) == MODE_SELECT;
        final boolean labels = (flags & FLAG_LABELS) == FLAG_LABELS;
        final boolean groups = (flags & FLAG_GROUPS) == FLAG_GROUPS;

        final boolean elabels = (flags & FLAG_EDGE_LABELS) == FLAG_EDGE_LABELS;
        final boolean ends = (flags & FLAG_EDGE_ENDS) == FLAG_EDGE_ENDS;

        selectNode(g, node, nodes);

        // handles:
        CacheFlags r = g.realizerOf(node);

        if (r.handleCount() > 0) {
            for (int i = 0, n = r.handleCount(); i < n; ++i) {
                selectHandle(g, r.handle(i), labels);
                if (CacheFlags.LOOP_GUARD) {
                    break;
                }
            }
        }

        // labels:
        if (r.annotationCount() > 0) {
            for (Iterator lit = r.annotations(); lit.hasNext(); ) {
                Annotation lbl = (Annotation) lit.next();
                selectAnnotation(g, lbl, groups);
                if (CacheFlags.LOOP_GUARD) {
                    break;
                }
            }
        }

        // A Connector's tree nodes sit on the realizer it wraps, so it is unwrapped one level
        // before the NodeLayoutImpl check; the handles and annotations above were read from the
        // outer realizer.
        if (r instanceof Connector) {
            r = ((Connector) r).getRealizer();
        }

        if (r instanceof NodeLayoutImpl) {

            TreeNode rn = ((NodeLayoutImpl) r).getTreeNode();

            // Side and top nodes are written even when their bits are outside the allowed mask, in
            // which case they are set unselected.
            applySideNodes(g, rn, elabels);
            applyTopNodes(g, rn, ends);
        }
    }

    /**
     * Sets the flag on every side node in the subtree, depth first, including side nodes nested
     * inside other side nodes.
     */
    private void applySideNodes(Graph g, SideNodeContainer side, boolean flag) {
        for (int j = 0, m = side.sideCount(); j < m; ++j) {
            SideNode sn = side.sideNode(j);
            selectSide(g, sn, flag);
            if (sn.sideCount() > 0) {
                applySideNodes(g, sn, flag);
            }
            if (CacheFlags.LOOP_GUARD) {
                break;
            }
        }
    }

    /**
     * Same depth-first walk as applySideNodes, over top nodes.
     */
    private void applyTopNodes(Graph g, TopNodeContainer top, boolean flag) {
        for (int j = 0, m = top.topCount(); j < m; ++j) {
            TopNode tn = top.topNode(j);
            selectTop(g, tn, flag);
            if (tn.topCount() > 0) {
                applyTopNodes(g, tn, flag);
            }
            if (CacheFlags.LOOP_GUARD) {
                break;
            }
        }
    }

    /**
     * Computes which kinds of elements are currently selected, restricted to
     * the allowed mask.
     */
    protected int computeFlags(Graph graph) {
        int f = 0;
        final int allowed = getAllowedMask();

        if ((allowed & COMBINED_FLAGS) != 0) // any node bits?
        {
            // The result is the union over all nodes, so a single selected handle on any node sets
            // FLAG_LABELS.
            for (NodeCursor nc = graph.nodeCursor(); nc.valid(); nc.next()) {
                f |= nodeFlags(graph, nc.node());
                if (CacheFlags.LOOP_GUARD) {
                    return f & allowed;
                }
            }
        }
        // The edge pass runs only if a bit that edgeFlags can report is allowed.
        if ((allowed & ALLOWED_EDGES) != 0) {
            for (EdgeCursor ec = graph.edgeCursor(); ec.valid(); ec.next()) {
                f |= edgeFlags(graph, ec.edge());
                if (CacheFlags.LOOP_GUARD) {
                    return f;
                }
            }
        }
        // Masking drops bits that a pass reported but that are not allowed; for example, when only
        // MODE_MOVE is allowed, FLAG_NODES found by the edge pass is removed.
        return f & allowed;
    }

    protected int edgeFlags(Graph graph, Edge edge) {
        int f = 0;
        if (isEdgeSelected(graph, edge)) {
            f |= MODE_MOVE;
        }

        Diagram g = graph.groupOf(edge);
        // Each group scan stops at the first selected element, because one is enough to set the
        // bit.
        if ((f & FLAG_NODES) != FLAG_NODES && g.nodeCount() > 0) {
            for (int i = 0, n = g.nodeCount(); i < n; ++i) {
                if (isNodeSelected(graph, g.node(i))) {
                    f |= FLAG_NODES;
                    break;
                }
                if (CacheFlags.LOOP_GUARD) {
                    break;
                }
            }
        }
        if ((f & FLAG_EDGES) != FLAG_EDGES && g.elementCount() > 0) {

            for (ElementCursor ec = g.elements(); ec.valid(); ec.next()) {
                if (isSelectableSelected(graph, ec.element())) {
                    f |= FLAG_EDGES;
                    break;
                }
                if (CacheFlags.LOOP_GUARD) {
                    break;
                }
            }
        }

        return f;
    }


    protected int nodeFlags(Graph g, Node2 node) {
        int f = 0;

        if (isNodeSelected(g, node)) {
            f |= MODE_SELECT;
        }

        CacheFlags r = g.realizerOf(node);
        if ((f & FLAG_LABELS) != FLAG_LABELS && r.handleCount() > 0) {
            for (int i = 0, n = r.handleCount(); i < n; ++i) {
                if (isHandleSelected(g, r.handle(i))) {
                    f |= FLAG_LABELS;
                    break;
                }
                if (CacheFlags.LOOP_GUARD) {
                    break;
                }
            }
        }

        if ((f & FLAG_GROUPS) != FLAG_GROUPS && r.annotationCount() > 0) {

            Iterator lit = r.annotations();
            while (lit.hasNext()) {
                Annotation lbl = (Annotation) lit.next();
                if (isAnnotationSelected(g, lbl)) {
                    f |= FLAG_GROUPS;
                    break;
                }
                if (CacheFlags.LOOP_GUARD) {
                    break;
                }
            }
        }

        // The tree under a node is walked only when FLAG_EDGE_LABELS or FLAG_EDGE_ENDS is allowed.
        if ((getAllowedMask() & (FLAG_EDGE_LABELS | FLAG_EDGE_ENDS)) != 0) {
            if (r instanceof Connector) {
                r = ((Connector) r).getRealizer();
            }

            if (r instanceof NodeLayoutImpl) {
                NodeLayoutImpl nl = (NodeLayoutImpl) r;
                TreeNode rn = nl.getTreeNode();

                if ((f & FLAG_EDGE_LABELS) != FLAG_EDGE_LABELS
                        && hasSelectedSide(g, rn)) {
                    f |= FLAG_EDGE_LABELS;
                }

                if ((f & FLAG_EDGE_ENDS) != FLAG_EDGE_ENDS
                        && hasSelectedTop(g, rn)) {
                    f |= FLAG_EDGE_ENDS;
                }
            }
        }

        return f;
    }

    /**
     * Depth-first search that returns at the first selected side node at any depth, and false for
     * an empty container.
     */
    private boolean hasSelectedSide(Graph g, SideNodeContainer side) {
        for (int j = 0, m = side.sideCount(); j < m; ++j) {
            SideNode sn = side.sideNode(j);
            if (isSideSelected(g, sn)) {
                return true;
            }
            if (sn.sideCount() > 0 && hasSelectedSide(g, sn)) {
                return true;
            }
            if (CacheFlags.LOOP_GUARD) {
                break;
            }
        }
        return false;
    }

    private boolean hasSelectedTop(Graph g, TopNodeContainer top) {
        for (int j = 0, m = top.topCount(); j < m; ++j) {
            TopNode tn = top.topNode(j);
            if (isTopSelected(g, tn)) {
                return true;
            }
            if (tn.topCount() > 0 && hasSelectedTop(g, tn)) {
                return true;
            }
            if (CacheFlags.LOOP_GUARD) {
                break;
            }
        }
        return false;
    }

    /**
     * The select and isSelected methods are the single points where each kind's state is written
     * or read; because they are protected, subclasses can override them to change how a kind is
     * handled.
     */
    protected void selectAnnotation(Graph g, Annotation lbl, boolean flag) {
        g.setSelected(lbl, flag);
    }

    protected void selectNode(Graph g, Node2 node, boolean flag) {
        g.setSelected(node, flag);
    }


    protected void selectEdge(Graph g, Edge edge, boolean flag) {
        g.setSelected(edge, flag);
    }

    protected void selectSelectable(Graph g, Selectable sel, boolean flag) {
        g.setSelected(sel, flag);
    }

    protected void selectHandle(Graph g, Handle handle, boolean flag) {
        g.setSelected(handle, flag);
    }

    /**
     * Side and top nodes hold their own selection state instead of going through the graph.
     */
    protected void selectSide(Graph g, SideNode sn, boolean flag) {
        sn.setSelected(flag);
    }

    protected void selectTop(Graph g, TopNode tn, boolean flag) {
        tn.setSelected(flag);
    }


    protected boolean isHandleSelected(Graph g, Handle h) {
        return g.isSelected(h);
    }

    protected boolean isSelectableSelected(Graph g, Selectable s) {
        return g.isSelected(s);
    }

    protected boolean isEdgeSelected(Graph g, Edge edge) {
        return g.isSelected(edge);
    }

    protected boolean isNodeSelected(Graph g, Node2 node) {
        return g.isSelected(node);
    }

    protected boolean isAnnotationSelected(Graph g, Annotation lbl) {
        return g.isSelected(lbl);
    }

    protected boolean isSideSelected(Graph g, SideNode sn) {
        return sn.isSelected();
    }

    protected boolean isTopSelected(Graph g, TopNode tn) {
        return tn.isSelected();
    }

    /*
     * The kinds the realizers count under other names: an edge's labels (nodeCount/node), its
     * bends (elementCount/elements) and a node's labels (handleCount/handle).
     */
    protected void selectNode(Graph g, Port label, boolean flag) {
        g.setSelected(label, flag);
    }

    protected boolean isNodeSelected(Graph g, Port label) {
        return g.isSelected(label);
    }

    protected void selectSelectable(Graph g, Handle bend, boolean flag) {
        g.setSelected(bend, flag);
    }

    protected boolean isSelectableSelected(Graph g, Handle bend) {
        return g.isSelected(bend);
    }

    protected void selectHandle(Graph g, NodeLabel label, boolean flag) {
        g.setSelected(label, flag);
    }

    protected boolean isHandleSelected(Graph g, NodeLabel label) {
        return g.isSelected(label);
    }

    /**
     * Resolves the context through Labels.controlFor using the owner given at construction, which
     * is null for the no-argument constructor.
     */
    protected ActionContext findControl(ActionEvent e) {
        return Labels.controlFor(e, owner);
    }
}
