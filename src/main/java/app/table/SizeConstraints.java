package app.table;

import app.graph.SizeBounded;

/**
 * The {@link SizeBounded} size limits of a realizer, under the name its callers use.
 */
public interface SizeConstraints extends SizeBounded {
}
