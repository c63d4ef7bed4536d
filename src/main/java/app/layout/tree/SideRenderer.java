/*
 * findSide searches the table's column tree through TrackNode.find and casts the result to
 * SideNode.
 */
package app.layout.tree;

import app.layout.Renderer;

/**
 * Puts a label in the header of a column of a table; the label's key is the column.
 */
public class SideRenderer implements Renderer {
  /** The column of the table, at any depth, that the key names; null when it is not there. */
  public static SideNode findSide(NodeLayoutImpl table, Object key) {
    return (SideNode) TrackNode.find(table.getTree().sideNodes(), key);
  }
}
