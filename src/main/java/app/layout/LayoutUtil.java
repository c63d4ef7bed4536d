/*
 * Holds static helpers for edge layouts and for wrapping collections in cursors. The class is open
 * so that GraphUtil can extend it under another name.
 */
package app.layout;

import app.geom.Point;
import app.graph.ColorList;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import java.util.Collection;
import java.util.Collections;

/**
 * Helpers on edge paths, and cursors over collections of nodes or edges.
 */
public class LayoutUtil {
  /** Turns the path around, for an edge whose ends were swapped. */
  public static void reverseEdgeLayout(EdgeLayout layout) {
    // The end offsets are relative to their own end nodes, so they must be swapped along with the
    // bends. Otherwise the new source would carry the old target's offset.
    Collections.reverse(layout.points);
    Point source = layout.sourcePoint;
    layout.sourcePoint = layout.targetPoint;
    layout.targetPoint = source;
  }

  /** A cursor over the nodes of the collection, in its order. */
  public static NodeCursor nodesOf(Collection<?> nodes) {
    // The cursor walks a ColorList built from the collection, in the collection's order.
    return new NodeCursor(new ColorList<>(nodes));
  }

  /** A cursor over the edges of the collection, in its order. */
  public static EdgeCursor edgesOf(Collection<?> edges) {
    return new EdgeCursor(new ColorList<>(edges));
  }
}
