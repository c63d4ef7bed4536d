package app.table;

/**
 * A painter that also answers whether a point hits the node it paints: the contains test
 * ({@link eY}) under the name its callers use.
 */
public interface Hittable extends eY {
}
