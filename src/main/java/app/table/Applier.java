/*
 * Carries edges from a source graph into a graph derived from it, through Document2's node and
 * edge mappings, with an optional filter. apply runs the given cursor to its end and then updates
 * the target's view.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeList;
import app.view.GraphView;

/**
 * Merges edges of a graph into a graph derived from it (see {@link Document2}): each edge the
 * filter lets through gets its derived edge between the derived nodes of its ends, made the first
 * time and put back once removed, as long as the target holds both derived ends.
 */
final class Applier {
  private final Document2 document;
  private final GraphView view;
  private final SelectionFilter filter;

  Applier(Document2 document, GraphView view, SelectionFilter filter) {
    this.document = document;
    this.view = view;
    this.filter = filter;
  }

  /**
   * Merges the edges of the source graph into the target and lists each derived edge it merged
   * there in the record, if one is given. The view of the target, if there is one, is updated.
   */
  void apply(Container source, EdgeCursor edges, Container target, NodeList record) {
    // The cursor is advanced to its end, so the caller cannot reuse it afterwards.
    for (; edges.ok(); edges.next()) {
      Edge edge = edges.edge();
      // A null filter lets every edge through.
      if (filter != null && !filter.canSelectLink(edge)) {
        continue;
      }
      Node2 from = Document2.nodeFor(document, source, edge.source(), target);
      Node2 to = Document2.nodeFor(document, source, edge.target(), target);
      // An edge is skipped when either end has no derived node, or when that derived node is not
      // currently in the target.
      if (from == null || to == null || !target.containsNode(from) || !target.containsNode(to)) {
        continue;
      }
      Edge derived = Document2.edgeFor(document, source, edge, target);
      if (derived == null) {
        derived = Document2.deriveEdge(document, edge, target, from, to);
      } else {
        // An existing derived edge that was removed is put back first, so that connect acts on an
        // edge the target holds.
        if (!target.containsEdge(derived)) {
          target.reInsertEdge(derived);
        }
        // Reconnecting makes the derived edge follow the current derived ends, even if the mapping
        // of its nodes has changed since it was made.
        target.connect(derived, from, to);
      }
      if (record != null) {
        record.add(derived);
      }
    }
    // Only a view that is also a GraphElement is refreshed, and only once, after all edges are
    // merged.
    if (view instanceof GraphElement) {
      ((GraphElement) view).update();
    }
  }
}
