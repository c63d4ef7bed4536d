/*
 * Maps a realizer and a numeric value to a color list.
 */
package app.table;

import app.graph.ColorList;

public interface ValueLocator
{
    ColorList locate(final CacheFlags realizer, final double value);
}
