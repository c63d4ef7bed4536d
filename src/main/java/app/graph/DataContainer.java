/*
 * The read side of element storage: walk the elements and fetch a provider by key. Container
 * implements it.
 */
package app.graph;

import java.util.Iterator;

/**
 * Holds elements and the data providers registered for them.
 */
public interface DataContainer {
  Iterator elements();

  EdgeGridState getDataProvider(Object key);
}
