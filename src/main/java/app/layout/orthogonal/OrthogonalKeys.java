/*
 * Holds only constant String keys; the private constructor prevents instances.
 */
package app.layout.orthogonal;

/**
 * Keys of the data providers that orthogonal layouts read.
 */
public final class OrthogonalKeys {
  private OrthogonalKeys() {
  }

  /** The grid spacing that the inner segments of an edge keep to (getDouble); 0 for none. */
  public static final Object EDGE_GRID = "OrthogonalKeys.EDGE_GRID";
}
