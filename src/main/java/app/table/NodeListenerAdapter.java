/*
 * A base class for listeners that need only one of the two callbacks.
 */
package app.table;

import app.graph.Node2;

/**
 * A {@link NodeListener} that does nothing.
 */
public class NodeListenerAdapter implements NodeListener {
  public void beforeChange(Node2 node) {
  }

  public void afterChange(Node2 node) {
  }
}
