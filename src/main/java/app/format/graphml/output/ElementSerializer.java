package app.format.graphml.output;

import app.format.graphml.io.GraphMlHandler;

/**
 * Writes a value as GraphML: when it knows {@link WriteContext#getValue()}, writes it through
 * {@link WriteContext#getWriter()} and marks the context handled.
 */
public interface ElementSerializer extends GraphMlHandler {
  void write(WriteContext context) throws WriteException;
}
