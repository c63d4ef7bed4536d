/*
 * Maps the general axis of NodeSizer onto rows. It uses the vertical extent of the box, the top
 * and bottom insets before and after, the left and right insets as header and footer, and a node's
 * centre Y as its position.
 */
package app.layout.tree;

import app.geom.Bounds;
import app.graph.Node2;
import app.table.Graph;

import java.awt.geom.Rectangle2D;

/**
 * Measures rows: top to bottom, with row headers at the left.
 */
class BoxSizer extends NodeSizer {
  BoxSizer(Rectangle2D.Double bounds, SubtreeSizes sizes) {
    super(bounds, sizes);
  }

  double getStart() {
    return bounds.y;
  }

  double getEnd() {
    return bounds.y + bounds.height;
  }

  double getMarginBefore(Bounds b) {
    return b.top;
  }

  double getMarginAfter(Bounds b) {
    return b.bottom;
  }

  double getExtent(Bounds b) {
    return b.left;
  }

  double getCrossExtent(Bounds b) {
    return b.right;
  }

  Bounds getPosition(double before, double after) {
    return new Bounds(before, 0, after, 0);
  }

  double getNodePosition(Graph graph, Node2 n) {
    return TreeLayouter.lookupLayout(graph, n).getCenterY();
  }
}
