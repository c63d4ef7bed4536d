/*
 * Hands out a new GraphWriter on every call, so writers never share node numbering.
 */
package app.format.gml;

/**
 * The default serializer factory: its writers put out nodes and edges with their geometry,
 * colours, labels and groups.
 */
public class DefaultSerializer implements SerializerFactory {
  public GraphWriter createWriter() {
    return new GraphWriter();
  }
}
