/*
 * Exposes TrackNode's child list to SideNodeContainer, so the side count and the side nodes are
 * the nested columns.
 */
package app.layout.tree;

import app.table.tree.SideNodeContainer;

import java.util.List;

/**
 * A column of a table, with the columns nested in it.
 */
public class SideNode extends TrackNode<SideNode> implements SideNodeContainer {
  public SideNode(double width) {
    super(width);
  }

  public int sideCount() {
    return getChildCount();
  }

  public SideNode sideNode(int index) {
    return childAt(index);
  }

  public List<SideNode> getChildren() {
    return children();
  }
}
