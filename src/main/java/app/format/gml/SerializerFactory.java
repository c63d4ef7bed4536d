package app.format.gml;

/**
 * Creates the writer that puts a graph out as GML sections and attributes.
 */
public interface SerializerFactory {
  /** A new graph writer. */
  GraphWriter createWriter();
}
