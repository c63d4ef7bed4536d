/*
 * A realizer that carries a table and reports how much room the table's headers, footers and
 * insets take on each side of its box. Each position or span getter adds the table's own inset on
 * that side to the deepest chain of nested track margins on the same side.
 */
package app.layout.tree;

import app.geom.Bounds;
import app.table.CacheFlags;
import app.table.GeneralNodeRealizer;

import java.util.List;

/**
 * The realizer of a node that a table layout arranges. A deferred one is left to a later layout
 * run. It holds a table ({@link TreeNode}) of its own; a copy starts with a new table.
 */
public class NodeLayoutImpl extends GeneralNodeRealizer {
  private boolean deferred;
  /**
   * It is final and created for each instance, so a copy never shares a table with its template.
   */
  private final TreeNode tree = new TreeNode();

  public NodeLayoutImpl() {
  }

  /** Copies the template; from another NodeLayoutImpl the deferred flag comes along. */
  public NodeLayoutImpl(CacheFlags template) {
    super(template);
    if (template instanceof NodeLayoutImpl) {
      deferred = ((NodeLayoutImpl) template).deferred;
    }
  }

  public CacheFlags copy(CacheFlags template) {
    // Copying goes through the copy constructor, which carries the deferred flag over from a
    // NodeLayoutImpl template.
    return new NodeLayoutImpl(template);
  }

  public boolean isDeferred() {
    return deferred;
  }

  public void setDeferred(boolean deferred) {
    this.deferred = deferred;
  }

  public TreeNode getTree() {
    return tree;
  }

  public TreeNode getTreeNode() {
    return getTree();
  }

  /** How far below the top of the box the rows begin: the top inset and the column headers. */
  public double getVisualPosition() {
    return tree.getBounds().top + depth(tree.getSideChildren(), 0);
  }

  /** The room below the rows: the bottom inset and the deepest column footers. */
  public double getVisualSpan() {
    return tree.getBounds().bottom + depth(tree.getSideChildren(), 2);
  }

  /** How far right of the box's left side the columns begin: the left inset and the row headers. */
  public double getHorizontalPosition() {
    return tree.getBounds().left + depth(tree.getTopChildren(), 1);
  }

  /** The room right of the columns: the right inset and the row insets there. */
  public double getHorizontalSpan() {
    return tree.getBounds().right + depth(tree.getTopChildren(), 3);
  }

  /** The largest sum of one side's insets (0 top, 1 left, 2 bottom, 3 right) down the nesting. */
  private static double depth(List<? extends TrackNode<?>> nodes, int side) {
    double max = 0;
    for (TrackNode<?> n : nodes) {
      Bounds m = n.getMargins();
      double inset = side == 0 ? m.top : side == 1 ? m.left : side == 2 ? m.bottom : m.right;
      // For example, two tracks with margins 5 and 4, where the first holds a track with margin 3,
      // give max(5 + 3, 4) = 8. An empty list gives 0.
      max = Math.max(max, inset + depth(n.children(), side));
    }
    return max;
  }
}
