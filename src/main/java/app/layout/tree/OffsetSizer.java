/*
 * The column counterpart of BoxSizer. It uses the box's horizontal extent, the left and right
 * insets before and after, the top and bottom insets as header and footer, and a node's centre X
 * as its position.
 */
package app.layout.tree;

import app.geom.Bounds;
import app.graph.Node2;
import app.table.Graph;

import java.awt.geom.Rectangle2D;

/**
 * Measures columns: left to right, with column headers at the top.
 */
class OffsetSizer extends NodeSizer {
  OffsetSizer(Rectangle2D.Double bounds, SubtreeSizes sizes) {
    super(bounds, sizes);
  }

  double getStart() {
    return bounds.x;
  }

  double getEnd() {
    return bounds.x + bounds.width;
  }

  double getMarginBefore(Bounds b) {
    return b.left;
  }

  double getMarginAfter(Bounds b) {
    return b.right;
  }

  double getExtent(Bounds b) {
    return b.top;
  }

  double getCrossExtent(Bounds b) {
    return b.bottom;
  }

  Bounds getPosition(double before, double after) {
    // Bounds take top, left, bottom and right in that order, so getMarginBefore of getPosition(5,
    // 7) gives back 5.
    return new Bounds(0, before, 0, after);
  }

  double getNodePosition(Graph graph, Node2 n) {
    return TreeLayouter.lookupLayout(graph, n).getCenterX();
  }
}
