/*
 * Callbacks receiving the graph when an element is added or removed.
 */
package app.layout.force;

import app.layout.Graph;

public interface GraphChangeListener {
  public void elementAdded(Graph graph);

  public void elementRemoved(Graph graph);
}
