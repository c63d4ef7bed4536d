package app.graph.tree;

import app.graph.ItemCursor;
import app.graph.Node2;
import app.table.Graph;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Copies JTree selection changes into the graph selection, then refreshes each changed graph once.
 */
class SelectionSyncListener
implements TreeSelectionListener {
    private final TableSource tableSource;

    private SelectionSyncListener(TableSource tableSource) {
        this.tableSource = tableSource;
    }

    SelectionSyncListener(TableSource tableSource, SelectionCollector ignored) {
        this(tableSource);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = e.getPaths();
        // The set holds each changed graph once, so one refresh per graph follows however many
        // nodes changed.
        HashSet selectedPaths = new HashSet();
        for (int i = 0; i < paths.length; ++i) {
            TreePath tp = paths[i];
            Object o = tp.getLastPathComponent();
            boolean bl = o instanceof Node2;
            if (ClusterHelper.controlFlag != 0) {
                break;
            }
            if (bl) {
                Node2 node = (Node2)o;
                Graph graph = (Graph)node.getGraph();
                // Nodes that no longer belong to a graph are ignored.
                if (graph != null) {
                    if (e.isAddedPath(tp)) {
                        // An added path whose node is already selected changes nothing and does
                        // not cause a refresh.
                        if (graph.isSelected(node)) continue;
                        // single selection: clear the previous selection first
                        if (!TableSource.isMultiSelection(this.tableSource)) {
                            ItemCursor desel = graph.selectedItems();
                            while (desel.ok()) {
                                graph.setSelected(desel.item(), false);
                                desel.next();
                                if (ClusterHelper.controlFlag != 0) break;
                            }
                        }
                        graph.setSelected(node, true);
                        selectedPaths.add(graph);
                        continue;
                    }
                    // A removed path deselects the node only if it is still selected.
                    if (graph.isSelected(node)) {
                        graph.setSelected(node, false);
                        selectedPaths.add(graph);
                    }
                }
            }
        }
        if (selectedPaths.size() > 0) {
            Iterator iter = selectedPaths.iterator();
            while (iter.hasNext()) {
                Graph curr = (Graph)iter.next();
                curr.updateViews();
                if (ClusterHelper.controlFlag != 0) break;
            }
        }
    }
}
