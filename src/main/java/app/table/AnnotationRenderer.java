/*
 * Looks up a port of a realizer by object identity.
 */
package app.table;

/**
 * Marks a node label that stands for a port of its node; the label's key is the port.
 */
public class AnnotationRenderer implements app.layout.Renderer {
  /** The port of the realizer that the key names, or null when the realizer has no such port. */
  public static Annotation findAnnotation(CacheFlags realizer, Object key) {
    // The comparison uses ==, so only that very port object matches. The first match in port order
    // is returned.
    for (int i = 0; i < realizer.portCount(); i++) {
      if (realizer.getPort(i) == key) {
        return realizer.getPort(i);
      }
    }
    return null;
  }
}
