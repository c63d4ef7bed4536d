/*
 * Two size bounds, each returned as a Size2D, that limit how a node may be resized.
 */
package app.graph;

import app.geom.Size2D;

/**
 * The smallest and the largest size a node may take.
 */
public interface SizeBounded {
  Size2D getMinimumSize();

  Size2D getMaximumSize();
}
