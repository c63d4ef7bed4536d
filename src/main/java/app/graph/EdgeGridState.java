/*
 * Typed read access by key. ListUtils.comparatorOf orders keys by the int values it returns.
 */
package app.graph;

/**
 * Hands out a value for a key, most often a node or an edge: the data provider of a graph.
 */
public interface EdgeGridState {
  Object get(Object key);

  int getInt(Object key);

  double getDouble(Object key);

  boolean getBool(Object key);
}
