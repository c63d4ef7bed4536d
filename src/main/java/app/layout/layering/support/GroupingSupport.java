/*
 * Tells per node whether it is a group node. The provider is fetched again on every call, so one
 * set on the graph later is seen; without it every answer is false.
 */
package app.layout.layering.support;

import app.graph.EdgeGridState;
import app.graph.Node;
import app.layout.Graph;
import app.layout.LayoutKeys;

/**
 * Tells the group nodes of a layout graph, as its {@link LayoutKeys#GROUP_NODE_KEY} provider marks
 * them.
 */
public class GroupingSupport {
  private final Graph graph;

  public GroupingSupport(Graph graph) {
    this.graph = graph;
  }

  /** Whether the node is a group node; without the provider no node is. */
  public boolean isGroupNode(Node node) {
    EdgeGridState groupNodes = graph.getDataProvider(LayoutKeys.GROUP_NODE_KEY);
    return groupNodes != null && groupNodes.getBool(node);
  }
}
