/*
 * Reads one DOM node into a value; a handler that does not know the node leaves the context
 * unchanged.
 */
package app.format.graphml.input;

import app.format.graphml.io.GraphMlHandler;

/**
 * Reads a value from a GraphML element: looks at {@link ReadContext#getNode()} and, when it knows
 * the element, gives the value to {@link ReadContext#setValue(Object)}.
 */
public interface ElementHandler extends GraphMlHandler {
  void parse(ReadContext context) throws ReadException;
}
