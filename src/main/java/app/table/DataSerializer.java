package app.table;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Interface describing functionality for persisting and reading node or edge related data
 * associated
 * with the objects reachable from a node or edge data object.
 */
public interface DataSerializer {

  /**
   * Persists node or edge related data through the given stream.
   *
   * @param forEntity the graph entity to be considered for serialization
   * @param owner     the data provider for the graph entity if not <code>null</code>
   * @param out       the object output stream
   * @throws IOException if the underlying stream throws an I/O exception
   */
  public void write(Selectable forEntity, Object owner, ObjectOutputStream out)
      throws IOException;

  /**
   * Reads transient node or edge related object data from a stream.
   *
   * @param key the graph entity the data is read for
   * @param in  the object input stream to read previously persisted values from
   * @return the deserialized node or edge user data object
   * @throws IOException if the underlying stream throws an I/O exception
   */
  public Object read(final Selectable key, final ObjectInputStream in) throws IOException;

  /**
   * Re-maps the extracted data from the provided source entity to the given destination entity.
   *
   * @param src       the entity that contributed to the data extraction
   * @param userData  the data that was extracted from the given source entity
   * @param dest the entity in the new hierarchy for the extracted data
   * @return the replacement for the given data or data itself or <i>null</i>
   */
  public Object convert(Selectable src, Object userData, Selectable dest);
}
