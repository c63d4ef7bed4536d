/*
 * Passes the container straight to GraphTransaction and adds no behaviour of its own.
 */
package app.util;

import app.graph.Container;
import app.graph.GraphTransaction;

/**
 * A {@link GraphTransaction} under the name its callers use.
 */
public class GraphHider extends GraphTransaction {
  public GraphHider(Container graph) {
    super(graph);
  }
}
