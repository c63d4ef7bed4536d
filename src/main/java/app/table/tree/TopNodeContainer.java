/*
 * Exposes top nodes by index, with topCount giving their number.
 */
package app.table.tree;

import app.layout.tree.TopNode;

/**
 * Holds rows of a table: the table itself, or a row with rows nested in it.
 */
public interface TopNodeContainer {
  int topCount();

  TopNode topNode(int index);
}
