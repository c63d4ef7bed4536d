/*
 * Maps tree model calls onto the helper's mirror tree, where each node has one out edge to its
 * parent and in edges from its children. ClusterHelper's static lookups convert between mirror
 * nodes and model nodes. reload is the single refresh path: it drops the listener bookkeeping,
 * tells every TreeModelListener that the whole structure changed, and restores the selection. The
 * selection sync stays detached throughout, so nothing echoes back to the graphs.
 */
package app.graph.tree;

import app.graph.Container;
import app.graph.EdgeCursor;
import app.graph.GraphEvent;
import app.graph.GraphListener;
import app.graph.Node2;
import app.table.ElementPeer;
import app.table.Graph;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The grouping hierarchy of a {@link ClusterHelper} as the model of a JTree. The root is the root
 * graph; the children of a group node are the nodes in it, those of a folder node the top level
 * nodes of its inner graph. The model reads the helper's tree mirror. Its listener reloads the tree
 * when the hierarchy changes, deferred to the end of an update batch, and carries the selection of
 * the graphs' nodes into the tree; a {@link SelectionSyncListener} carries the tree's selection back.
 */
public class TableSource
implements TreeModel {
    /**
     * One icon instance is shared by every folder row.
     */
    private static final Icon FOLDER_ICON = new PlusMinusIcon();

    private final ClusterHelper helper;
    private final boolean multiSelection;
    private final Listener listener = new Listener();
    /**
     * Added to the tree in createTree and detached around every programmatic selection change, so
     * those changes do not flow back into the graphs.
     */
    private final SelectionSyncListener syncListener = new SelectionSyncListener(this, null);
    private final List<TreeModelListener> modelListeners = new ArrayList<>();
    /**
     * The graphs recorded at the last reload; the next reload walks them to remove this model's
     * listeners.
     */
    private final List<Container> watched = new ArrayList<>();
    /**
     * Null until createTree runs; reload and the listener dereference it, so createTree must come
     * first.
     */
    private JTree tree;
    /**
     * Nesting depth of open update batches; while it is above zero, hierarchy changes only set
     * dirty.
     */
    private int batchDepth;
    /**
     * Set when a change arrives inside a batch, so that closing the outermost batch reloads once.
     */
    private boolean dirty;

    /**
     * @param multiSelection whether the tree selects many nodes at a time; with false, selecting a
     *                       node in the tree deselects the other elements of its graph
     */
    public TableSource(ClusterHelper helper, boolean multiSelection) {
        this.helper = helper;
        this.multiSelection = multiSelection;
    }

    /**
     * A JTree that shows this model, keeps its selection in step with that of the graphs, and
     * moves the nodes dragged inside it into a group or folder.
     */
    public JTree createTree() {
        this.tree = new JTree(this);
        // With multiSelection false, the tree holds at most one path at a time.
        this.tree.getSelectionModel().setSelectionMode(this.multiSelection
            ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.tree.setCellRenderer(new CellRenderer());
        this.tree.setTransferHandler(new TreeTransferHandler(this.helper));
        // a drag needs a display: without one the JTree refuses to enable it
        if (!GraphicsEnvironment.isHeadless()) {
            this.tree.setDragEnabled(true);
        }
        this.tree.addTreeSelectionListener(this.syncListener);
        this.helper.addHandler(this.listener);
        // Runs last because it needs the tree field set and replaces the tree's selection with the
        // graphs' current one.
        this.reload();
        return this.tree;
    }

    static GraphListener getListener(TableSource tableSource) {
        return tableSource.listener;
    }

    static boolean isMultiSelection(TableSource tableSource) {
        return tableSource.multiSelection;
    }

    /** The path from the root graph to the node, or null for a node outside the hierarchy. */
    public TreePath getPath(Node2 node) {
        Node2 treeNode = ClusterHelper.treeNodeFor(this.helper, node);
        // A node the helper has no mirror node for has no path.
        if (treeNode == null) {
            return null;
        }
        List<Object> path = new ArrayList<>();
        // Climbs parent links through each mirror node's first out edge until it reaches the
        // root's mirror (the one treeNodeFor gives for null), prepending each model node; for a
        // node inside group G the result is [root graph, G, node].
        for (Node2 t = treeNode; t != ClusterHelper.treeNodeFor(this.helper, null); t = t.firstOutEdge().target()) {
            path.add(0, ClusterHelper.modelNodeFor(this.helper, t));
        }
        path.add(0, this.helper.getRootGraph());
        return new TreePath(path.toArray());
    }

    /** Calls the visitor for the root graph, then for each inner graph. */
    private void visitGraphs(NodeVisitor visitor) {
        visitor.visitGraph(this.helper.getRootGraph());
        for (Object folder : this.helper.getFolderNodes(this.helper.getRootGraph(), true)) {
            visitor.visitGraph(this.helper.getInnerGraph((Node2) folder));
        }
    }

    /**
     * Tells the tree that the whole hierarchy changed, listens to the graphs the hierarchy has now
     * and selects the nodes their graphs select.
     */
    private void reload() {
        // Detaches from the previous hierarchy's graphs first, since the set of graphs may have
        // changed since then.
        for (Container graph : this.watched) {
            graph.removeGraphListener(this.listener);
            if (graph instanceof Graph) {
                ((Graph) graph).removeViewListener(this.listener);
            }
        }
        this.watched.clear();
        // A reload covers every change that was pending from a batch.
        this.dirty = false;
        this.tree.removeTreeSelectionListener(this.syncListener);
        TreeModelEvent event = new TreeModelEvent(this, new Object[] {this.getRoot()});
        // Iterates over a copy so a listener may add or remove listeners while it is being
        // notified.
        for (TreeModelListener l : new ArrayList<>(this.modelListeners)) {
            l.treeStructureChanged(event);
        }
        ArrayList selected = new ArrayList();
        // SelectionCollector fills selected while each graph of the hierarchy is visited.
        this.visitGraphs(new SelectionCollector(this, selected));
        this.visitGraphs(this.watched::add);
        List<TreePath> paths = new ArrayList<>();
        for (Object node : selected) {
            TreePath path = this.getPath((Node2) node);
            // Selected nodes without a mirror node are left out of the tree selection.
            if (path != null) {
                paths.add(path);
            }
        }
        this.tree.setSelectionPaths(paths.toArray(new TreePath[0]));
        this.tree.addTreeSelectionListener(this.syncListener);
    }

    private Node2 treeNodeOf(Object value) {
        // Anything that is not a Node2, such as the root graph object, maps to the root's mirror
        // node.
        return ClusterHelper.treeNodeFor(this.helper, value instanceof Node2 ? (Node2) value : null);
    }

    // TreeModel

    @Override
    public Object getRoot() {
        return this.helper.getRootGraph();
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Children are the sources of the mirror node's in edges, in edge order; reaching index n
        // takes n steps, so index 2 skips two edges and returns the third.
        EdgeCursor ec = this.treeNodeOf(parent).inEdges();
        for (int i = 0; i < index; ++i) {
            ec.next();
        }
        return ClusterHelper.modelNodeFor(this.helper, ec.edge().source());
    }

    @Override
    public int getChildCount(Object parent) {
        return this.treeNodeOf(parent).inDegree();
    }

    @Override
    public boolean isLeaf(Object node) {
        // Only normal nodes are leaves; the root graph, group nodes and folder nodes show as
        // expandable even when they are empty.
        return node instanceof Node2 && this.helper.isNormalNode((Node2) node);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        int i = 0;
        for (EdgeCursor ec = this.treeNodeOf(parent).inEdges(); ec.ok(); ec.next()) {
            // Compares by identity; a value that is not a child of parent gives -1.
            if (ClusterHelper.modelNodeFor(this.helper, ec.edge().source()) == child) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        this.modelListeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        this.modelListeners.remove(l);
    }

    /**
     * Hears the hierarchy change from the helper, the update batches from each graph, and the
     * selection changes from each view graph.
     */
    private class Listener
    implements GraphListener, ElementPeer, GraphHandler {
        private boolean enabled = true;

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void handleEvent(TreeEvent e) {
            if (!this.enabled) {
                return;
            }
            // Only event types 0, 3 and 4 refresh the tree; every other type is ignored.
            switch (e.getType()) {
                case 0:
                case 3:
                case 4:
                    changed();
                    break;
                default:
                    break;
            }
        }

        /**
         * A removed node leaves the tree mirror only after the helper's event 1, so the tree learns
         * of the removal from the graph, whose mirror handler was registered first.
         */
        @Override
        public void onGraphEvent(GraphEvent e) {
            if (e.getType() == GraphEvent.POST_NODE_REMOVAL && this.enabled) {
                changed();
            } else if (e.getType() == GraphEvent.PRE_EVENT) {
                ++batchDepth;
            } else if (e.getType() == GraphEvent.POST_EVENT && batchDepth > 0 && --batchDepth == 0 && dirty) {
                reload();
            }
        }

        private void changed() {
            // Inside a batch the reload is deferred to the batch's end; outside one it runs at
            // once.
            if (batchDepth > 0) {
                dirty = true;
            } else {
                reload();
            }
        }

        /** Selects and deselects the paths of the changed nodes as their graph does. */
        @Override
        public void selectionChanged(Graph graph, List<Object> elements) {
            // The sync listener is detached so that these selection changes are not sent back to
            // the graph that caused them.
            tree.removeTreeSelectionListener(syncListener);
            for (Object element : elements) {
                // Edges and other non-node elements have no row and are skipped.
                if (element instanceof Node2) {
                    TreePath path = getPath((Node2) element);
                    if (path == null) {
                        continue;
                    }
                    if (graph.isSelected((Node2) element)) {
                        tree.addSelectionPath(path);
                    } else {
                        tree.removeSelectionPath(path);
                    }
                }
            }
            tree.addTreeSelectionListener(syncListener);
        }

        @Override
        public void viewsUpdated(Graph graph) {
            // Repaints so the rows show the realizers' current label text.
            tree.repaint();
        }
    }

    /** Shows each node by its label text, and a folder node with a plus icon. */
    private class CellRenderer
    extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            if (value instanceof Node2) {
                Node2 node = (Node2) value;
                // Nodes of a graph that is not a Graph keep the text the default renderer derived
                // from the value.
                if (node.getGraph() instanceof Graph) {
                    this.setText(((Graph) node.getGraph()).getRealizer(node).getLabelText());
                }
                // Group nodes keep the default renderer's icons; only folder nodes get the plus
                // icon.
                if (helper.isFolderNode(node)) {
                    this.setIcon(FOLDER_ICON);
                }
            }
            return this;
        }
    }
}
