package app.table;

/**
 * A {@link PointList} of bends under the name its callers use.
 */
public class HandleList extends PointList {
}
