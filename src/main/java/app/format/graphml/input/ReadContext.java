/*
 * Carries one node and the value read from it; a handler that sets null leaves the context looking
 * as if no handler knew the node.
 */
package app.format.graphml.input;

import org.w3c.dom.Node;

/**
 * One element handed to the {@link ElementHandler}s, and the value the first of them that knows it
 * read from it.
 */
public class ReadContext {
  private final Node node;
  private Object value;

  public ReadContext(Node node) {
    this.node = node;
  }

  /** The DOM node to read. */
  public Node getNode() {
    return node;
  }

  /** The value read, or null while no handler knew the node. */
  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
