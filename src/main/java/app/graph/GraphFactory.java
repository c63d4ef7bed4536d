/*
 * Static constructors for the per-element data maps. Several names return the same kind of map,
 * and createEdgeMap returns an EdgeMap typed as DescriptorMap.
 */
package app.graph;

/**
 * Creates the maps that hold data for the nodes and edges of a graph.
 */
public class GraphFactory {
  public static NodeMap newNodeMap() {
    return new NodeMap();
  }

  public static NodeMap create() {
    return newNodeMap();
  }

  public static EdgeMap newEdgeMap() {
    return new EdgeMap();
  }

  public static ObjectEdgeMap newObjectEdgeMap() {
    return new ObjectEdgeMap();
  }

  public static DescriptorMap createEdgeMap() {
    return new EdgeMap();
  }

  public static DescriptorMap createMap() {
    return new DescriptorMap();
  }

  /** A node map whose int values start as the given array's entry at each node's index. */
  public static NodeSelection createIntNodeMap(final int[] values) {
    // The array is read on every getInt call. A stored value wins; a node with none falls back to
    // values[index], so the array must cover every index and the key must be a Node. Example: an
    // unset node at index 2 reads values[2].
    return new NodeSelection() {
      public int getInt(Object key) {
        return get(key) == null ? values[((Node) key).index()] : super.getInt(key);
      }
    };
  }
}
