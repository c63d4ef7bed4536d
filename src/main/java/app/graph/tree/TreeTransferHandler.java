/*
 * Swing transfer handler for drag and drop inside a JTree whose path components are graph nodes. A
 * drag exports the selected tree paths. A drop reads them back, keeps the node components and
 * moves them into the group or folder named by the tree's selected path, or to top level when that
 * target resolves to a graph. Afterwards the root graph and the inner graph of each folder it
 * lists refresh their views.
 */
package app.graph.tree;

import app.graph.Container;
import app.graph.Node2;
import app.graph.NodeCursor;
import app.graph.NodeList2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class TreeTransferHandler
extends TransferHandler {
    private ClusterHelper helper;

    public TreeTransferHandler(ClusterHelper helper) {
        this.helper = helper;
    }

    /**
     * JTree returns null here when nothing is selected.
     */
    protected Transferable createTransferable(JComponent c) {
        JTree tree = (JTree)c;
        return new PathTransferable(tree.getSelectionPaths());
    }

    public int getSourceActions(JComponent c) {
        // Nodes are moved and never copied.
        return MOVE;
    }

    public boolean importData(JComponent c, Transferable t) {
        // A transfer without the path flavor is rejected before any data is read.
        if (!this.canImport(c, t.getTransferDataFlavors())) {
            return false;
        }
        try {
            TreePath[] sourcePaths = (TreePath[])t.getTransferData(PathTransferable.flavor);
            JTree tree = (JTree)c;
            // The drop target is the tree's current selection, not a position under the mouse.
            TreePath targetPath = tree.getSelectionPath();
            if (targetPath != null) {
                NodeList2 sourceNodes = new NodeList2();
                for (int i = 0; i < sourcePaths.length; ++i) {
                    Object source = sourcePaths[i].getLastPathComponent();
                    boolean isNode = source instanceof Node2;
                    if (ClusterHelper.controlFlag != 0) {
                        return isNode;
                    }
                    if (isNode) {
                        sourceNodes.add(source);
                    }
                }
                Object dropTarget = targetPath.getLastPathComponent();
                if (dropTarget instanceof Node2) {
                    Node2 newParent = (Node2)dropTarget;
                    // For example, dropping on a top-level plain node sets the target to its
                    // graph; that node is neither a group nor a folder, so the Container branch
                    // below moves the nodes to top level.
                    if (this.helper.isNormalNode(newParent)) {
                        // a plain node is no drop target: use its parent or, at top level, its graph
                        Node2 parent = this.helper.getParentNode(newParent);
                        if (parent == null) {
                            dropTarget = newParent.getGraph();
                            if (ClusterHelper.controlFlag != 0) {
                                newParent = parent;
                            }
                        } else {
                            newParent = parent;
                        }
                    }
                    // A parent that is neither a group nor a folder leaves this branch without
                    // moving anything.
                    if (this.helper.isGroupNode(newParent) || this.helper.isFolderNode(newParent)) {
                        this.helper.moveToGroup(sourceNodes, newParent);
                    }
                }
                // A graph as target means top level, so null is passed as the group.
                if (dropTarget instanceof Container) {
                    this.helper.moveToGroup(sourceNodes, null);
                }
            }
            // Views are refreshed, and true is returned, even when no target was selected and
            // nothing was moved.
            this.refreshAllNodes();
            return true;
        }
        catch (UnsupportedFlavorException e) {
            return false;
        }
        catch (IOException ioe) {
            return false;
        }
    }

    /**
     * Refreshes the root graph and the inner graph of each folder node it lists, so both the old
     * and the new owner show the move.
     */
    private void refreshAllNodes() {
        this.helper.getRootGraph().updateViews();
        NodeCursor nc = this.helper.getFolderNodes(this.helper.getRootGraph(), true).nodes();
        while (nc.ok()) {
            Node2 node = nc.node();
            this.helper.getInnerGraph(node).updateViews();
            nc.next();
            if (ClusterHelper.controlFlag == 0) continue;
            break;
        }
    }

    /**
     * Accepts when any offered flavor equals the path flavor; an empty array returns false.
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        int i = 0;
        while (i < flavors.length) {
            boolean matches = PathTransferable.flavor.equals(flavors[i]);
            if (ClusterHelper.controlFlag != 0) {
                return matches;
            }
            if (matches) {
                return true;
            }
            ++i;
            if (ClusterHelper.controlFlag != 0) break;
        }
        return false;
    }
}
