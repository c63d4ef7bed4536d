/*
 * Contract for items attached to a node. Implementers supply the node, the mode, the realizer and
 * the bounds, and the default methods derive the rest from them.
 */
package app.table;

import app.geom.Box;
import app.geom.Rect;
import app.graph.Node2;

/**
 * Something that belongs to a node, such as a node label.
 */
public interface Item {
  Node2 getNode();

  /** The mode of the item; for a node label, its placement (see {@link Label}). */
  int getMode();

  /** The realizer of the node, or null. */
  EdgeRealizer getRealizer();

  /** The box of the item in graph coordinates. */
  Rect getBounds();

  default Box getBox() {
    // A new Box is built from getBounds on every call, so it always follows the current bounds.
    return new Box(getBounds());
  }

  /** What kind of place the item has on its node, or null (see {@link Label#getRenderer()}). */
  default app.layout.Renderer getRenderer() {
    return null;
  }

  /** How far the item keeps from the sides of its node when it is dragged: no distance here. */
  default double getOffset() {
    return 0;
  }
}
