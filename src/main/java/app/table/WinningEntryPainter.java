/*
 * Paintable that draws a handle for each node of a winning entry and then one for a context node,
 * all in the router's handle color and using the router's graph and the horizontal snap setting.
 * getBounds unions the handle bounds of the same nodes, so the reported area matches what paint
 * draws.
 */
package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import app.graph.Node2;

/**
 * Helper class drawing a bundle of handles that encapsulates a certain winning entry.
 */
class WinningEntryPainter implements Paintable {
  private final WinningEntry winningEntry;
  private final boolean horizontalSnap;
  private final Node2 contextNode;
  private final EdgeRouter router;

  WinningEntryPainter(final EdgeRouter router, final WinningEntry winningEntry, final boolean horizontalSnap, final Node2 contextNode) {
    super();
    this.router = router;
    this.winningEntry = winningEntry;
    this.horizontalSnap = horizontalSnap;
    this.contextNode = contextNode;
  }

  @Override
  public void paint(final Graphics2D g) {
    final boolean flag = EdgeRealizer.controlFlag;
    final Graph graph = this.router.getRoutes().getGraph();
    g.setColor(this.router.getHandleColor());
    for (final Node2 node : (ArrayList<Node2>) this.winningEntry.nodes) {
      EdgeRouter.drawHandleFor(this.router, g, graph, node, this.horizontalSnap);
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }

    // The context node's handle is drawn after the entry nodes, so it paints on top of any handle
    // it overlaps.
    EdgeRouter.drawHandleFor(this.router, g, graph, this.contextNode, this.horizontalSnap);
  }

  @Override
  public Rectangle getBounds() {
    final boolean flag = EdgeRealizer.controlFlag;
    final Graph graph = this.router.getRoutes().getGraph();
    // Negative width and height make this rectangle empty in Rectangle2D terms, so the accumulated
    // bounds start without any area.
    final Rectangle2D bounds = new Rectangle2D.Double(0.0D, 0.0D, -1.0D, -1.0D);
    for (final Node2 node : (ArrayList<Node2>) this.winningEntry.nodes) {
      app.geom.RectUtil.union(bounds, EdgeRouter.handleBoundsFor(this.router,graph, node, this.horizontalSnap), bounds);
      if (flag) {
        return bounds.getBounds();
      }
    }

    // The context node's handle bounds are added as well, matching paint, so a repaint of these
    // bounds covers every handle drawn.
    app.geom.RectUtil.union(bounds, EdgeRouter.handleBoundsFor(this.router,graph, this.contextNode, this.horizontalSnap), bounds);
    return bounds.getBounds();
  }
}
