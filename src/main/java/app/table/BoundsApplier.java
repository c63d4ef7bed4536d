package app.table;

import java.awt.geom.Rectangle2D;

/**
 * Callback interface to set the layout of a node.
 */
public interface BoundsApplier {
  /**
   * Changes the bounds of the specified node.
   *
   * @param node the node whose bounds change
   * @param layout the desired bounds
   */
  public void applyBounds(final Selectable node, final Rectangle2D layout);
}
