/*
 * Opens context menus on the canvas. A popup-trigger or right-button press is hit tested at its
 * world position and classified by hitType into a type constant. getPopup and the per-type
 * factories turn that type into a menu, and if action is enabled the hit element then becomes the
 * only selection before the menu opens. The menu is built before the selection changes, so
 * factories see the old selection. Every default factory returns an empty menu, and an empty or
 * null menu cancels the gesture without touching the selection, so subclasses must fill the menus.
 */
package app.table;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeCursor;

/**
 * Input handler that shows context sensitive popup
 * menus and handles mouse selection.
 */
public abstract class PopupMouseHandler extends InteractionBase
{
    private boolean actionEnabled = true;
    private boolean pressed;
    /**
     * Read and written only through the static accessors at the end of the class; mouseReleased
     * cancels the handler while this is non-null.
     */
    private Runnable pendingAction;
    private boolean multiSelect = true;

    /**
     * Hit types returned by hitType and switched on by applyHit and getPopup. NONE has no case in
     * either, so getPopup returns null for it and showPopup cancels.
     */
    public static final int NODE = 0;
    public static final int BEND = 1;
    public static final int EDGE_LABEL = 2;
    public static final int EDGE = 3;
    public static final int NODE_LABEL = 4;
    public static final int PAPER = 5;
    public static final int SELECTION = 6;
    public static final int NONE = 7;
    public static final int NODE_PORT = 8;

    /**
     * Creates a <code>PopupMouseHandler</code> instance.
     */
    public PopupMouseHandler()
    {
    }

    /**
     * Creates an <code>PopupMouseHandler</code> instance
     * based on an <code>EditorContext</code> to handle mouse selection.
     * @param view the <code>EditorContext</code> to handle mouse selection.
     */
    public PopupMouseHandler(final EditorContext view){
        super(view);
    }

    /**
     * Performs the popup menu handling.
     */
    @Override
    public void mousePressed(final MouseEvent evt){
        // Every press sets pressed, but only a popup trigger or right-button press records the
        // event and opens a menu at its world position.
        pressed = true;
        if(evt.isPopupTrigger() || SwingUtilities.isRightMouseButton(evt)){
            lastPressEvent = evt;
            final double px = toWorldX(evt.getX());
            final double py = toWorldY(evt.getY());
            showPopup(px, py);
        }
    }

    @Override
    public void cancel(){
        super.cancel();
    }

    @Override
    public void mouseReleased(final MouseEvent evt){
        pressed = false;
        if(pendingAction != null){
            cancel();
        }
    }

    protected int hitType(final HitSelection hs, final double px, final double py){
        // Tests run in a fixed priority, so a point over both a node and an edge counts as a node
        // hit. A node or edge counts only while few enough of its kind are selected; otherwise the
        // test falls through to the later checks.
        if(isSingleNode(hs, px, py)){
            return NODE;
        }else if(isBendHit(hs, px, py)){
            return BEND;
        }else if(isEdgeLabelHit(hs, px, py)){
            return EDGE_LABEL;
        }else if(isSingleEdge(hs, px, py)){
            return EDGE;
        }else if(isNodePortHit(hs, px, py)){
            return NODE_PORT;
        }else if(isNodeLabelHit(hs, px, py)){
            return NODE_LABEL;
        }else if(isPaperHit(hs, px, py)){
            return PAPER;
        }else if(isSelectionHit(hs, px, py)){
            return SELECTION;
        }else{
            return NONE;
        }
    }

    protected void applyHit(final HitSelection hs, final double px, final double py, final int type){
        final Graph graph = getGraph();
        // Each element type clears the whole selection and then selects only the hit element.
        // PAPER just clears, and SELECTION leaves the existing selection as it is.
        switch(type){
            case NODE:
                resetState(graph);
                select(graph, hs.getNode(), true);
                break;
            case BEND:
                resetState(graph);
                select(graph, hs.getBend(), true);
                break;
            case EDGE_LABEL:
                resetState(graph);
                select(graph, hs.getEdgeLabel(), true);
                break;
            case EDGE:
                resetState(graph);
                select(graph, hs.getEdge(), true);
                break;
            case NODE_LABEL:
                resetState(graph);
                select(graph, hs.getNodeLabel(), true);
                break;
            case PAPER:
                resetState(graph);
                break;
            case SELECTION:
                // ignore
                break;
            case NODE_PORT:
                resetState(graph);
                select(graph, hs.getNodePort(), true);
                break;
        }
    }

    protected boolean canModify(final Graph graph){
        // True when nothing is selected; hitType uses it to tell a paper hit from a selection hit.
        return graph.isSelectionEmpty();
    }

    protected void resetState(final Graph graph){
        graph.unselectAll();
    }

    /**
     * Ports and handles carry their own selection flag and are set directly; nodes, edges and
     * labels go through the graph.
     */
    protected void select(final Graph graph, final Annotation port, final boolean b){
        port.setSelected(b);
    }

    protected void select(final Graph graph, final Node2 selection, final boolean b){
        graph.setSelected(selection, b);
    }

    protected void select(final Graph graph, final Selectable label, final boolean b){
        graph.setSelected(label, b);
    }

    protected void select(final Graph graph, final Edge selection, final boolean b){
        graph.setSelected(selection, b);
    }

    protected void select(final Graph graph, final Handle selection, final boolean b){
        selection.setSelected(b);
    }

    protected void showPopup(final double px, final double py){
        final Graph graph = getGraph();
        final PopupMenuHandler popupMenuListener = new PopupMenuHandler(this);

        final HitSelection hs = hitTest(px, py);
        final int type = hitType(hs, px, py);
        final JPopupMenu menu = getPopup(hs, px, py, type);
        // A missing or empty menu cancels at once, before the listener is attached and before any
        // selection change.
        if(menu == null || menu.getComponentCount() == 0){
            cancel();
            return;
        }
        menu.addPopupMenuListener(popupMenuListener);
        // With action disabled, the menu still opens but the selection stays as it was.
        if(actionEnabled){
            applyHit(hs, px, py, type);
        }

        // Views are refreshed after the selection change, so the new selection shows while the
        // menu is open.
        graph.updateViews();
        displayPopup(menu, px, py);
    }

    protected JPopupMenu getPopup(final HitSelection hs, final double px, final double py, final int type){
        // Element types pass the hit element from the HitSelection, while paper and selection pass
        // the world point. NONE and unknown values give null.
        switch(type){
            case NODE:
                return getNodePopup(hs.getNode());
            case BEND:
                return getBendPopup(hs.getBend());
            case EDGE_LABEL:
                return getEdgeLabelPopup(hs.getEdgeLabel());
            case EDGE:
                return getEdgePopup(hs.getEdge());
            case NODE_PORT:
                return getNodePortPopup(hs.getNodePort());
            case NODE_LABEL:
                return getNodeLabelPopup(hs.getNodeLabel());
            case PAPER:
                return getPaperPopup(px, py);
            case SELECTION:
                return getSelectionPopup(px, py);
        }
        return null;
    }

    protected void displayPopup(final JPopupMenu menu, final double x, final double y){
        view.openPopup(menu, x, y);
    }

    public JPopupMenu getNodePopup(final Node2 selection){
        return new JPopupMenu();
    }

    public JPopupMenu getBendPopup(final Handle selection){
        return new JPopupMenu();
    }

    public JPopupMenu getEdgePopup(final Edge selection){
        return new JPopupMenu();
    }

    public JPopupMenu getPaperPopup(final double px, final double py){
        return new JPopupMenu();
    }

    public JPopupMenu getSelectionPopup(final double px, final double py){
        return new JPopupMenu();
    }

    public JPopupMenu getEdgeLabelPopup(final Port label){
        return new JPopupMenu();
    }

    public JPopupMenu getNodePortPopup(final Annotation port){
        return new JPopupMenu();
    }

    public JPopupMenu getNodeLabelPopup(final Label label){
        return new JPopupMenu();
    }

    /**
     * Sets whether the element under the cursor is selected before
     * its popup menu is shown.
     */
    public void setActionEnabled(final boolean b){
        actionEnabled = b;
    }

    public boolean isActionEnabled(){
        return actionEnabled;
    }

    private boolean isSingleNode(final HitSelection hs, final double px, final double py){
        final Graph graph = getGraph();
        final NodeCursor nc = graph.selectedNodes();
        final Node2 selection = hs.getNode();
        // With multiSelect on, a node hit counts while at most one node is selected; with it off,
        // only while none is. Example: with one node selected, a press on another node gives NODE
        // when multiSelect is on but falls through when it is off.
        if(isMultiSelect()){
            return selection != null && nc.size() <= 1;
        }
        return selection != null && nc.size() == 0;
    }

    private boolean isSingleEdge(final HitSelection hs, final double px, final double py){
        final Graph graph = getGraph();
        final EdgeCursor selection = graph.selectedEdges();
        // Unlike nodes, edges ignore multiSelect: an edge hit counts while at most one edge is
        // selected.
        return hs.getEdge() != null && selection.size() <= 1;
    }

    private boolean isBendHit(final HitSelection hs, final double px, final double py){
        return hs.getBend() != null;
    }

    private boolean isNodePortHit(final HitSelection hs, final double px, final double py){
        return hs.getNodePort() != null;
    }

    private boolean isNodeLabelHit(final HitSelection hs, final double px, final double py){
        return hs.getNodeLabel() != null;
    }

    private boolean isEdgeLabelHit(final HitSelection hs, final double px, final double py){
        return hs.getEdgeLabel() != null;
    }

    /**
     * Paper and selection hits ignore the point and depend only on canModify. With two nodes
     * selected and multiSelect on, a press on a plain node fails every earlier test and, because
     * the selection is not empty, yields SELECTION.
     */
    private boolean isPaperHit(final HitSelection hs, final double px, final double py){
        return canModify(getGraph());
    }

    private boolean isSelectionHit(final HitSelection hs, final double px, final double py){
        return !canModify(getGraph());
    }

    /**
     * Sets whether a node hit still counts as a single node hit while one
     * node is already selected.
     */
    public void setMultiSelect(final boolean multiSelect){
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect(){
        return multiSelect;
    }

    static Runnable getPendingAction(final PopupMouseHandler handler){
        return handler.pendingAction;
    }

    static void setPendingAction(final PopupMouseHandler handler, final Runnable action){
        handler.pendingAction = action;
    }
}
