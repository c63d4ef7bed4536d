/*
 * Wraps an arbitrary id, null included, fixed at construction.
 */
package app.layout.descriptors;

/**
 * Describes an element of a graph by an id; filters pick elements by the ids of their descriptors.
 */
public class Descriptor {
  private final Object id;

  public Descriptor(Object id) {
    this.id = id;
  }

  public Object getId() {
    return id;
  }
}
