/*
 * Both methods walk the graph's nodes, and the first also its edges, once, and mark those selected
 * at that moment. Later selection changes do not show in the returned map.
 */
package app.table;

import app.graph.DescriptorMap;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.graph.NodeSelection;

/**
 * Snapshots of the selection of a view graph as data providers.
 */
public final class ElementUtils {
  private ElementUtils() {
  }

  /** A map that marks (getBool) the nodes and the edges selected now. */
  public static DescriptorMap createVertexIterable(Graph graph) {
    DescriptorMap selection = new DescriptorMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      // Only selected elements are set; unselected ones are never written.
      if (graph.isSelected(nc.node())) {
        selection.setBool(nc.node(), true);
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (graph.isSelected(ec.edge())) {
        selection.setBool(ec.edge(), true);
      }
    }
    return selection;
  }

  /** A node map that marks (getBool) the nodes selected now. */
  public static NodeSelection createCursor(Graph graph) {
    // The node map comes from the graph itself, unlike the free-standing DescriptorMap of the
    // first method.
    NodeSelection selection = graph.createNodeMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (graph.isSelected(nc.node())) {
        selection.setBool(nc.node(), true);
      }
    }
    return selection;
  }
}
