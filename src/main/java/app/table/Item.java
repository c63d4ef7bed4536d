package app.table;

import app.graph.Node2;

/**
 * Something that belongs to a node, such as a node label.
 */
public interface Item {
  Node2 getNode();

  /** The mode of the item; for a node label, its placement (see {@link Label}). */
  int getMode();
}
