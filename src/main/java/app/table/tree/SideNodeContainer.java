/*
 * Exposes side nodes by index, with sideCount giving how many there are.
 */
package app.table.tree;

import app.layout.tree.SideNode;

/**
 * Holds columns of a table: the table itself, or a column with columns nested in it.
 */
public interface SideNodeContainer {
  int sideCount();

  SideNode sideNode(int index);
}
