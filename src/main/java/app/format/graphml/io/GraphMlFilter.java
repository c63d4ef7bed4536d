package app.format.graphml.io;

import org.w3c.dom.Document;

/**
 * Changes a GraphML document on its way in or out: {@link GraphMlIo} hands it every document it
 * parsed before it reads the graph from it, and every document it built before it puts it out.
 */
public interface GraphMlFilter {
  /**
   * @param document the GraphML document
   * @param reading  true for a document about to be read, false for one about to be written
   */
  void filter(Document document, boolean reading);
}
