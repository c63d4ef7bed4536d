/*
 * Copies a Swing tree selection change onto graph selection. For each changed path whose last
 * component is a node in a graph, an added path selects the node and a removed path deselects it.
 * In single selection mode, adding a node first clears every selected item in that node's graph.
 * Each graph whose selection changed gets one view update at the end rather than one per node.
 */
package app.graph.tree;

import app.graph.ItemCursor;
import app.graph.Node2;
import app.table.Graph;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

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
        // A set, so a graph touched by several paths is updated only once.
        HashSet changedGraphs = new HashSet();
        for (int i = 0; i < paths.length; ++i) {
            TreePath path = paths[i];
            Object o = path.getLastPathComponent();
            boolean isNode = o instanceof Node2;
            if (ClusterHelper.controlFlag != 0) {
                break;
            }
            if (isNode) {
                Node2 node = (Node2)o;
                Graph graph = (Graph)node.getGraph();
                // Nodes that no longer belong to a graph are skipped.
                if (graph != null) {
                    if (e.isAddedPath(path)) {
                        // An already selected node is skipped, so single mode does not clear a
                        // selection that already holds it, and the graph is not marked as changed.
                        if (graph.isSelected(node)) continue;
                        // single selection: clear the previous selection first
                        if (!TableSource.isMultiSelection(this.tableSource)) {
                            ItemCursor selection = graph.selectedItems();
                            while (selection.ok()) {
                                graph.setSelected(selection.item(), false);
                                selection.next();
                                if (ClusterHelper.controlFlag != 0) break;
                            }
                        }
                        graph.setSelected(node, true);
                        changedGraphs.add(graph);
                        continue;
                    }
                    // For a removed path, the graph counts as changed only if the node was
                    // actually selected.
                    if (graph.isSelected(node)) {
                        graph.setSelected(node, false);
                        changedGraphs.add(graph);
                    }
                }
            }
        }
        if (changedGraphs.size() > 0) {
            Iterator iter = changedGraphs.iterator();
            while (iter.hasNext()) {
                Graph graph = (Graph)iter.next();
                graph.updateViews();
                if (ClusterHelper.controlFlag != 0) break;
            }
        }
    }
}
