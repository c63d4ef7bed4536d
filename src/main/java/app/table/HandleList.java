/*
 * A bend list that hands out its first element already typed as a Handle.
 */
package app.table;

/**
 * A {@link PointList} of bends under the name its callers use.
 */
public class HandleList extends PointList {
  /** The first bend; every bend of an edge realizer is a {@link Handle}. */
  public Handle first() {
    return (Handle) super.first();
  }
}
