package app.table;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Interface describing functionality for persisting and reading edge related
 * data associated with the objects reachable from an edge data object.
 */
public interface UserDataSerializer {

  /**
   * Persists edge related data through the given stream.
   *
   * @param forEntity the graph entity to be considered for serialization
   * @param owner     the data provider for the graph entity if not <code>null</code>
   * @param out       the object output stream
   * @throws java.io.IOException in the case of a low-level IO error
   */
  public void write(EdgeRealizer forEntity, Object owner, ObjectOutputStream out)
      throws IOException;

  /**
   * Reads transient edge related object data from a stream.
   *
   * @param key the edge realizer the data is read for
   * @param in  the object input stream to read from
   * @return the deserialized edge user data object
   * @throws java.io.IOException in the case of a low-level IO error
   */
  public Object read(final EdgeRealizer key, final ObjectInputStream in)
      throws IOException;

  /**
   * Re-maps the extracted data from the provided source entity to the given destination entity.
   *
   * @param src       the entity that contributed to the data extraction
   * @param userData  the data that was extracted from the given source entity
   * @param dest the entity in the new hierarchy for the extracted data
   * @return the replacement for the given data or data itself or <code>null</code>
   */
  public Object convert(EdgeRealizer src, Object userData, EdgeRealizer dest);
}
