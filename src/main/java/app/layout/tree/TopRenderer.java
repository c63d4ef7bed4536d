/*
 * Looks up a row by identity, searching the table's top level rows and every row nested in them,
 * depth first.
 */
package app.layout.tree;

import app.layout.Renderer;

/**
 * Puts a label in the header of a row of a table; the label's key is the row.
 */
public class TopRenderer implements Renderer {
  /** The row of the table, at any depth, that the key names; null when it is not there. */
  public static TopNode findTop(NodeLayoutImpl table, Object key) {
    return (TopNode) TrackNode.find(table.getTree().topNodes(), key);
  }
}
