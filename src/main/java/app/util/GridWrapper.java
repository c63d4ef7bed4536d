/*
 * Wraps a grid so that every key of the provider answers that same grid object.
 */
package app.util;

import app.graph.DataProvider;

/**
 * Hands a partition grid to layouters as a data provider.
 */
public final class GridWrapper {
  private GridWrapper() {
  }

  /** A provider that answers the grid for every key. */
  public static DataProvider wrap(Object grid) {
    return DataProviders.constant(grid);
  }
}
