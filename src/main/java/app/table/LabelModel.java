/*
 * Computes an edge label's box from whatever parameter the model defines.
 */
package app.table;

import app.geom.Rect;

/**
 * Places an edge label: gives its box for a model parameter.
 */
public interface LabelModel {
  Rect getBounds(Anchor label, Object parameter);
}
