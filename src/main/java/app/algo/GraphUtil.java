/*
 * Turns a node cursor into a raw Iterator by first copying its remaining nodes into a list, so the
 * iterator no longer depends on the cursor.
 */
package app.algo;

import app.graph.NodeCursor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers on graph cursors.
 */
public final class GraphUtil {
  private GraphUtil() {
  }

  /** The nodes from the cursor's position to its end, as an iterator; the cursor ends past them. */
  public static Iterator toIterator(NodeCursor cursor) {
    List nodes = new ArrayList();
    for (; cursor.ok(); cursor.next()) {
      nodes.add(cursor.node());
    }
    return nodes.iterator();
  }
}
