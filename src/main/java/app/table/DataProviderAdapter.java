/*
 * Answers layouter queries about an edge by looking up the edge's own graph on each call. get
 * yields the edge's realizer. getBool tells whether the graph's source-port or target-port data
 * holds a port at the edge.
 */
package app.table;

import app.graph.Container;
import app.graph.Edge;
import app.layout.LayoutKeys;
import app.util.ProviderAdapter;

/**
 * What a {@link NodePortLayoutConfigurator} tells the layouters about an edge of a view graph,
 * under {@link NodePortLayoutConfigurator#DP_KEY}: its edge realizer, and whether one of its ends
 * is held by a strong port constraint.
 */
class DataProviderAdapter extends ProviderAdapter {
  /** The answers come from the graph of each edge, so the configurator is not kept. */
  DataProviderAdapter(NodePortLayoutConfigurator configurator) {
  }

  /** The realizer of the edge, or null for what is not an edge of a view graph. */
  public Object get(Object key) {
    Graph graph = graphOf(key);
    return graph == null ? null : graph.getRealizer((Edge) key);
  }

  public boolean getBool(Object key) {
    Graph graph = graphOf(key);
    // The check short-circuits on a missing graph, so the Edge casts run only for edges of a view
    // graph. The source data is asked first, and the target data only when the source data has no
    // port.
    return graph != null
        && (NodePortLayoutConfigurator.isPortAt(graph.getData(LayoutKeys.SOURCE_DATA), (Edge) key)
        || NodePortLayoutConfigurator.isPortAt(graph.getData(LayoutKeys.TARGET_DATA), (Edge) key));
  }

  private static Graph graphOf(Object key) {
    // Anything that is not an edge, or an edge whose container is not a Graph, gives null.
    Container graph = key instanceof Edge ? ((Edge) key).getContainer() : null;
    return graph instanceof Graph ? (Graph) graph : null;
  }
}
