/*
 * A single lookup point for table realizers, used by ChildOrder and SetUtil.
 */
package app.layout.tree;

import app.graph.Node2;
import app.table.CacheFlags;
import app.table.Connector;
import app.table.Graph;

/**
 * Finds the realizer a table layout reads for a node.
 */
final class NodeRealizers {
  private NodeRealizers() {
  }

  /** The node's realizer; for a {@link Connector}, the realizer it stands for now, if any. */
  static CacheFlags find(Graph graph, Node2 n) {
    CacheFlags r = graph.getRealizer(n);
    // A connector that has no current realizer is returned as it is.
    if (r instanceof Connector && ((Connector) r).getRealizer() != null) {
      return ((Connector) r).getRealizer();
    }
    return r;
  }
}
