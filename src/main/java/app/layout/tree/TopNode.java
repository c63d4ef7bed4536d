/*
 * Gives the generic nesting of TrackNode the row-named accessors that TopNodeContainer asks for;
 * each one forwards to the inherited child list.
 */
package app.layout.tree;

import app.table.tree.TopNodeContainer;

import java.util.List;

/**
 * A row of a table, with the rows nested in it.
 */
public class TopNode extends TrackNode<TopNode> implements TopNodeContainer {
  public TopNode(double height) {
    super(height);
  }

  public int topCount() {
    return getChildCount();
  }

  public TopNode topNode(int index) {
    return childAt(index);
  }

  public List<TopNode> getTopChildren() {
    return children();
  }
}
