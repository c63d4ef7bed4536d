package app.format.graphml.io;

/**
 * What {@link GraphMlIo#registerHandler(GraphMlHandler)} takes: an
 * {@link app.format.graphml.input.ElementHandler} that reads values from GraphML elements, an
 * {@link app.format.graphml.output.ElementSerializer} that writes them, or both.
 */
public interface GraphMlHandler {
}
