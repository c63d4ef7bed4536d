/*
 * Wraps the TreePath array of a JTree drag so that a transfer handler can read it back under the
 * only supported flavor.
 */
package app.graph.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * The tree paths dragged out of a JTree, handed on within this virtual machine.
 */
class PathTransferable
implements Transferable {
    /**
     * Built once when the class loads; its MIME type names a TreePath array, so a receiver in the
     * same virtual machine gets the object itself.
     */
    static final DataFlavor flavor = createFlavor();

    private final TreePath[] paths;

    PathTransferable(TreePath[] paths) {
        this.paths = paths;
    }

    private static DataFlavor createFlavor() {
        try {
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + TreePath[].class.getName() + "\"");
        }
        catch (ClassNotFoundException e) {
            // The class named is TreePath[], a platform class, so this branch only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {flavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor f) {
        return flavor.equals(f);
    }

    @Override
    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
        if (!flavor.equals(f)) {
            throw new UnsupportedFlavorException(f);
        }
        // Hands out the array that was given to the constructor itself, not a copy.
        return this.paths;
    }
}
