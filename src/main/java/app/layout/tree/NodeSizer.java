/*
 * Lets one measuring routine handle rows and columns alike. Subclasses fix the axis, and the
 * shared getters read the leaves, their inset positions and the track sizes from the SubtreeSizes
 * and from TrackNode casts. getStart and getEnd read the box, so they need it to be set.
 */
package app.layout.tree;

import app.geom.Bounds;
import app.graph.Node2;
import app.table.Graph;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

/**
 * Measures the rows or the columns of a table along one axis: which insets come before and after,
 * which are the header and footer extents across, where the table's box begins and ends, and where
 * a node lies. The box is null while only measuring.
 */
abstract class NodeSizer {
  final Rectangle2D.Double bounds;
  /**
   * Supplies the leaf list and the inset Bounds for each leaf that the getters below read.
   */
  final SubtreeSizes sizes;

  NodeSizer(Rectangle2D.Double bounds, SubtreeSizes sizes) {
    this.bounds = bounds;
    this.sizes = sizes;
  }

  abstract double getStart();

  abstract double getEnd();

  abstract double getMarginBefore(Bounds b);

  abstract double getMarginAfter(Bounds b);

  /** The header inset across this axis. */
  abstract double getExtent(Bounds b);

  /** The footer inset across this axis. */
  abstract double getCrossExtent(Bounds b);

  /** The insets before and after, as Bounds that {@link #getMarginBefore} and after read. */
  abstract Bounds getPosition(double before, double after);

  /** Where the centre of the node lies on this axis. */
  abstract double getNodePosition(Graph graph, Node2 n);

  /** The measured leaves. */
  List getChildren() {
    return sizes.nodes;
  }

  /** The insets the leaf's ancestors add, or null for a node that was not measured. */
  Bounds getChildBounds(Object node) {
    return (Bounds) sizes.positions.get(node);
  }

  /**
   * Every node argument from here on must be a TrackNode.
   */
  Bounds getBounds(Object node) {
    return ((TrackNode) node).getMargins();
  }

  double getSize(Object node) {
    return ((TrackNode) node).getSize();
  }

  /** The least size, which a compacting layout starts from. */
  double getAltSize(Object node) {
    return ((TrackNode) node).getMinSize();
  }

  int getChildCount(Object node) {
    return ((TrackNode) node).getChildCount();
  }

  Collection getChildrenOf(Object node) {
    return ((TrackNode) node).children();
  }
}
