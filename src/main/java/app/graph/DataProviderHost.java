/*
 * The write side of provider registration. Container implements it with a map where a later add
 * under the same key replaces the earlier one.
 */
package app.graph;

/**
 * Takes data providers under keys.
 */
public interface DataProviderHost {
  void addDataProvider(Object key, EdgeGridState provider);

  void removeDataProvider(Object key);
}
