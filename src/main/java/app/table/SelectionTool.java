/*
 * Applies a rubber-band selection box to a graph. With dragSelect on, it first scans every node
 * and edge to build a bit mask of kinds found: selectable nodes and edges, plus already selected
 * node labels, edge anchors, edge handles and annotations. filterHandleFlags narrows that mask,
 * and only those kinds are tested against the box. Elements outside the box are deselected unless
 * the deselect flag is set. With dragSelect off, it selects nodes and graph labels in the box, or
 * only edges when the flag is set and the selection state is valid.
 */
package app.table;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import app.graph.Edge;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.EdgeCursor;
import app.geom.Rect;
import app.graph.tree.ClusterHelper;

public class SelectionTool extends AbstractTool {
    /**
     * One bit per kind of element; the masks built from these bits record which kinds the box acts
     * on.
     */
    public static final int FLAG_ITEM = 1;
    public static final int FLAG_CONNECTION = 2;
    public static final int FLAG_OBJECT = 8;
    public static final int FLAG_LABEL_PORT = 16;
    public static final int FLAG_HANDLE = 32;
    public static final int FLAG_LABEL = 64;
    /**
     * Nodes plus edge handles, value 9.
     */
    private static final int ITEM_OBJECT_MASK = FLAG_ITEM | FLAG_OBJECT;
    /**
     * Node labels plus edge anchors, value 48.
     */
    private static final int PORT_HANDLE_MASK = FLAG_LABEL_PORT | FLAG_HANDLE;

    private boolean dragSelect;
    /**
     * Changes how filterHandleFlags narrows the mask.
     */
    private boolean inverted;

    public SelectionTool(EditorContext context) {
        super(context);
    }

    public SelectionTool() { }

    public boolean getDragSelect() { return dragSelect; }
    public void setDragSelect(boolean dragSelect) { this.dragSelect = dragSelect; }

    public boolean getInverted() { return inverted; }
    public void setInverted(boolean inverted) { this.inverted = inverted; }

    @Override
    protected void selectionBoxAction(java.awt.Rectangle rect, boolean deselect) {
        Graph graph = getGraph();
        // endUpdate runs in finally so a failure does not leave the graph inside an update.
        // finishUpdate follows only when selection completed normally.
        graph.beginUpdate();
        try {
            selectInBounds(graph, rect, deselect);
        } finally {
            graph.endUpdate();
        }
        graph.finishUpdate();
    }

    private void selectInBounds(Graph graph, Rectangle rect, boolean deselect) {
        if (getDragSelect()) {
            int flags = computeSelectionFlags(graph);
            flags = filterHandleFlags(flags);
            applySelection(graph, flags, rect, deselect);
            return;
        }
        // A plain box replaces the selection: the selection is cleared first, so only what the box
        // covers ends up selected.
        if (!deselect) {
            clearSelectionState(graph);
            selectWithinArea(rect);
            return;
        }
        // With the deselect flag and a valid selection state, only edges are tested. Otherwise
        // nodes and labels are added to the existing selection.
        if (graph.selectionState().isValid()) {
            selectConnectionsWithin(rect);
            return;
        }
        selectWithinArea(rect);
    }

    /**
     * Only adds to the selection: nodes must pass isEntityInArea and graph labels must intersect
     * the box. Nothing is deselected here.
     */
    void selectWithinArea(Rectangle2D rect) {
        Graph graph = getGraph();
        NodeCursor nodeCursor = graph.nodeCursor();
        while (nodeCursor.isValid()) {
            Node2 node = nodeCursor.node();
            if (isEntityInArea(node, rect)) {
                selectEntity(graph, node, true);
            }
            nodeCursor.next();
        }

        ElementCursor labelCursor = graph.labelCursor();
        while (labelCursor.isValid()) {
            Handle handle = labelCursor.handle();
            if (isObjectInArea(handle, rect)) {
                selectObject(graph, handle, true);
            }
            labelCursor.next();
        }
    }

    /**
     * Only edges are tested, by whether their group intersects the box. Matches are added and none
     * are removed.
     */
    void selectConnectionsWithin(Rectangle2D rect) {
        Graph graph = getGraph();
        EdgeCursor edgeCursor = graph.edgeCursor();
        while (edgeCursor.isValid()) {
            Edge edge = edgeCursor.edge();
            if (isShapeInArea(edge, rect)) {
                selectShape(graph, edge, true);
            }
            edgeCursor.next();
        }
    }

    protected boolean isEntityInArea(Node2 entity, Rectangle2D selection) {
        Graph graph = getGraph();
        EdgeRealizer realizer = getGraph().getRealizer(entity);
        // Nodes that the cluster helper counts as members must lie wholly inside the box; other
        // nodes need only touch it.
        ClusterHelper helper = ClusterHelper.find(graph);
        if (helper != null && helper.isClusterMember(entity)) {
            return selection.contains(realizer.getX(), realizer.getY(), realizer.getWidth(), realizer.getHeight());
        }
        return realizer.intersects(selection.getX(), selection.getY(), selection.getWidth(), selection.getHeight());
    }

    protected boolean isShapeInArea(Edge edge, Rectangle2D selection) {
        return getGraph().getGroup(edge).intersects(selection, false);
    }

    protected boolean isObjectInArea(Handle handle, Rectangle2D selection) {
        return handle.intersects(selection.getX(), selection.getY(), selection.getWidth(), selection.getHeight());
    }

    /**
     * Anchors and node labels count when the centre of their bounding box lies in the box.
     */
    protected boolean isElementInArea(Selectable element, Rectangle2D selection) {
        return isBoundsCenterIn(element.getBoundingBox(), selection);
    }

    protected boolean isLabelInArea(Annotation label, Rectangle2D selection) {
        return isBoundsCenterIn(label.getBounds(), selection);
    }

    /**
     * The box edges count as inside. Bounds at (10, 10) sized 20 by 20 have centre (20, 20) and
     * lie inside a box at (0, 0) sized 20 by 20.
     */
    private boolean isBoundsCenterIn(Rect bounds, Rectangle2D selection) {
        double centerX = bounds.getX() + bounds.getWidth() * 0.5;
        double centerY = bounds.getY() + bounds.getHeight() * 0.5;
        return selection.getX() <= centerX && centerX <= selection.getX() + selection.getWidth() &&
               selection.getY() <= centerY && centerY <= selection.getY() + selection.getHeight();
    }

    // Narrows the kinds found among the selected elements to those the box selects.
    protected int filterHandleFlags(int flags) {
        // Inverted: an empty mask, or one holding only node and handle bits, becomes 9. Any other
        // mask is kept as found, so 3 stays 3.
        if (getInverted()) {
            if (flags == 0) {
                return ITEM_OBJECT_MASK;
            }
            if ((flags & ITEM_OBJECT_MASK) == flags) {
                return ITEM_OBJECT_MASK;
            }
            return flags;
        }

        // Otherwise one kind wins. With 3 (nodes and edges) only edges (2) remain, 8 becomes 9,
        // and 80 (node labels and annotations) drops to its lowest bit, 16.
        if (flags == 0) {
            flags = ITEM_OBJECT_MASK;
        }

        if ((flags & FLAG_CONNECTION) == FLAG_CONNECTION) {
            flags = FLAG_CONNECTION;
        } else if ((flags & ITEM_OBJECT_MASK) != 0) {
            flags = ITEM_OBJECT_MASK;
        } else {
            flags = lowestSetBit(flags);
        }

        // A lone node-label or edge-anchor bit widens to 48, so 16 and 32 both select both kinds.
        // 64 alone stays 64.
        if ((flags & PORT_HANDLE_MASK) != 0) {
            flags = PORT_HANDLE_MASK;
        }
        return flags;
    }

    private static int lowestSetBit(int flags) {
        // Two's complement isolates the lowest set bit, for example 80 & -80 = 16.
        return flags & -flags;
    }

    /**
     * ORs the per-node flags, then the per-edge flags, over the whole graph. A result of 0 means
     * no kind was found, and filterHandleFlags turns that into 9.
     */
    protected int computeSelectionFlags(Graph graph) {
        int flags = 0;
        NodeCursor nodeCursor = graph.nodeCursor();
        while (nodeCursor.isValid()) {
            flags |= computeEntityFlags(graph, nodeCursor.node());
            nodeCursor.next();
        }

        EdgeCursor edgeCursor = graph.edgeCursor();
        while (edgeCursor.isValid()) {
            flags |= computeShapeFlags(graph, edgeCursor.edge());
            edgeCursor.next();
        }
        return flags;
    }

    /**
     * Sets FLAG_CONNECTION when the edge is selectable, FLAG_HANDLE when any of its anchors is
     * already selected, and FLAG_OBJECT when any of its handles is. Each scan stops at the first
     * hit.
     */
    protected int computeShapeFlags(Graph graph, Edge edge) {
        int flags = 0;
        if (canSelectShape(graph, edge)) {
            flags |= FLAG_CONNECTION;
        }
        Group group = graph.getGroup(edge);

        if ((flags & FLAG_HANDLE) != FLAG_HANDLE && group.anchorCount() > 0) {
            for (int i = 0, n = group.anchorCount(); i < n; i++) {
                if (canSelectElement(graph, group.getAnchor(i))) {
                    flags |= FLAG_HANDLE;
                    break;
                }
            }
        }

        if ((flags & FLAG_OBJECT) != FLAG_OBJECT && group.handleCount() > 0) {
            ElementCursor cursor = group.handles();
            while (cursor.isValid()) {
                if (canSelectObject(graph, cursor.handle())) {
                    flags |= FLAG_OBJECT;
                    break;
                }
                cursor.next();
            }
        }
        return flags;
    }

    /**
     * Sets FLAG_ITEM when the node is selectable, FLAG_LABEL_PORT when any of its labels is
     * already selected, and FLAG_LABEL when any of its annotations is. Each scan stops at the
     * first hit.
     */
    protected int computeEntityFlags(Graph graph, Node2 entity) {
        int flags = 0;
        if (canSelectEntity(graph, entity)) {
            flags |= FLAG_ITEM;
        }
        EdgeRealizer realizer = graph.getRealizer(entity);

        if ((flags & FLAG_LABEL_PORT) != FLAG_LABEL_PORT && realizer.labelCount() > 0) {
            for (int i = 0, n = realizer.labelCount(); i < n; i++) {
                if (canSelectElement(graph, realizer.getLabel(i))) {
                    flags |= FLAG_LABEL_PORT;
                    break;
                }
            }
        }

        if ((flags & FLAG_LABEL) != FLAG_LABEL && realizer.annotationCount() > 0) {
            java.util.Iterator<Annotation> labels = realizer.annotations();
            while (labels.hasNext()) {
                Annotation label = labels.next();
                if (canSelectLabel(graph, label)) {
                    flags |= FLAG_LABEL;
                    break;
                }
            }
        }
        return flags;
    }

    /**
     * All nodes are handled before any edge, each against the same narrowed mask.
     */
    protected void applySelection(Graph graph, int flags, Rectangle selectionRect, boolean deselect) {
        NodeCursor nodeCursor = graph.nodeCursor();
        while (nodeCursor.isValid()) {
            applyEntitySelection(graph, nodeCursor.node(), flags, selectionRect, deselect);
            nodeCursor.next();
        }

        EdgeCursor edgeCursor = graph.edgeCursor();
        while (edgeCursor.isValid()) {
            applyShapeSelection(graph, edgeCursor.edge(), flags, selectionRect, deselect);
            edgeCursor.next();
        }
    }

    protected void applyShapeSelection(Graph graph, Edge edge, int flags, Rectangle selectionRect, boolean deselect) {
        // Without the deselect flag, elements of an active kind that miss the box are deselected,
        // so the box replaces the selection for those kinds; with it, matches are only added.
        // Edges are hit by intersecting their group, anchors by their bounds centre and handles by
        // intersection.
        boolean deselectUnmatched = !deselect;
        boolean selectEdges = (flags & FLAG_CONNECTION) == FLAG_CONNECTION;
        boolean selectAnchors = (flags & FLAG_HANDLE) == FLAG_HANDLE;
        boolean selectHandles = (flags & FLAG_OBJECT) == FLAG_OBJECT;

        if (selectEdges) {
            if (isShapeInArea(edge, selectionRect)) {
                selectShape(graph, edge, true);
            } else if (deselectUnmatched) {
                selectShape(graph, edge, false);
            }
        }

        Group group = graph.getGroup(edge);
        if (selectAnchors && group.anchorCount() > 0) {
            for (int i = 0, n = group.anchorCount(); i < n; i++) {
                Anchor anchor = group.getAnchor(i);
                if (isElementInArea(anchor, selectionRect)) {
                    selectElement(graph, anchor, true);
                } else if (deselectUnmatched) {
                    selectElement(graph, anchor, false);
                }
            }
        }

        if (selectHandles && group.handleCount() > 0) {
            ElementCursor cursor = group.handles();
            while (cursor.isValid()) {
                Handle handle = cursor.handle();
                if (isObjectInArea(handle, selectionRect)) {
                    selectObject(graph, handle, true);
                } else if (deselectUnmatched) {
                    selectObject(graph, handle, false);
                }
                cursor.next();
            }
        }
    }

    protected void applyEntitySelection(Graph graph, Node2 entity, int flags, Rectangle selectionRect, boolean deselect) {
        // The same rule applies to nodes: nodes use isEntityInArea, while node labels and
        // annotations use the bounds-centre test.
        boolean deselectUnmatched = !deselect;
        boolean selectEntities = (flags & FLAG_ITEM) == FLAG_ITEM;
        boolean selectLabelPorts = (flags & FLAG_LABEL_PORT) == FLAG_LABEL_PORT;
        boolean selectLabels = (flags & FLAG_LABEL) == FLAG_LABEL;

        if (selectEntities) {
            if (isEntityInArea(entity, selectionRect)) {
                selectEntity(graph, entity, true);
            } else if (deselectUnmatched) {
                selectEntity(graph, entity, false);
            }
        }

        EdgeRealizer realizer = graph.getRealizer(entity);
        if (selectLabelPorts && realizer.labelCount() > 0) {
            for (int i = 0, n = realizer.labelCount(); i < n; i++) {
                Label labelPort = realizer.getLabel(i);
                if (isElementInArea(labelPort, selectionRect)) {
                    selectElement(graph, labelPort, true);
                } else if (deselectUnmatched) {
                    selectElement(graph, labelPort, false);
                }
            }
        }

        if (selectLabels && realizer.annotationCount() > 0) {
            java.util.Iterator<Annotation> labels = realizer.annotations();
            while (labels.hasNext()) {
                Annotation label = labels.next();
                if (isLabelInArea(label, selectionRect)) {
                    selectLabel(graph, label, true);
                } else if (deselectUnmatched) {
                    selectLabel(graph, label, false);
                }
            }
        }
    }

    protected void clearSelectionState(Graph graph) {
        graph.clearSelection();
    }

    /**
     * Node selection goes through SelectionHelper rather than a direct setter on the graph.
     */
    protected void selectEntity(Graph graph, Node2 entity, boolean select) {
        if (select) {
            SelectionHelper.selectConnected(graph, entity);
        } else {
            SelectionHelper.deselectConnected(graph, entity);
        }
    }

    protected void selectObject(Graph graph, Handle handle, boolean select) {
        graph.setHandleSelected(handle, select);
    }

    protected void selectShape(Graph graph, Edge edge, boolean select) {
        graph.setEdgeSelected(edge, select);
    }

    protected void selectElement(Graph graph, Selectable element, boolean select) {
        graph.setElementSelected(element, select);
    }

    protected void selectLabel(Graph graph, Annotation label, boolean select) {
        graph.setAnnotationSelected(label, select);
    }

    /**
     * Handles, like anchors, labels and annotations, count toward the mask only when already
     * selected, whereas edges and nodes count when selectable.
     */
    protected boolean canSelectObject(Graph graph, Handle handle) {
        return graph.isHandleSelected(handle);
    }

    protected boolean canSelectElement(Graph graph, Selectable element) {
        return graph.isElementSelected(element);
    }

    protected boolean canSelectShape(Graph graph, Edge edge) {
        return graph.isEdgeSelectable(edge);
    }

    protected boolean canSelectEntity(Graph graph, Node2 entity) {
        return graph.isNodeSelectable(entity);
    }

    protected boolean canSelectLabel(Graph graph, Annotation label) {
        return graph.isAnnotationSelected(label);
    }
}
