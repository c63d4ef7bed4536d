package graph.layout.layering;

import app.graph.NodeList;
import app.graph.NodeSelection;
import app.layout.Graph;

/**
 * Assigns the nodes of a layout graph to layers.
 */
public interface Layerer {
  /**
   * Stores a layer, counted from 0, for each node in nodeToLayer so that every edge leads from a
   * lower to a higher layer, and returns the number of layers. Edges that have to be turned round
   * for that are reversed in the graph and added to reversedEdges.
   */
  int layer(Graph graph, NodeSelection nodeToLayer, NodeList reversedEdges);
}
