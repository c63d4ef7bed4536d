/*
 * Holds a table's two top level track lists, which are the owner lists of the first level nodes,
 * so apply on such a node removes it from here and splices its children in. Nodes enter only
 * through add, which goes through attach, and the lists are handed out read-only. Each pair of
 * accessors under two names reads the same list.
 */
package app.layout.tree;

import app.geom.Bounds;
import app.table.tree.SideNodeContainer;
import app.table.tree.TopNodeContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A table: its columns (side nodes) from the left, its rows (top nodes) from the top, each with
 * the ones nested in it, and its insets. A new table has one column and one row, 30 wide and high
 * as a new node is: the delete action expects at least one of each.
 */
public class TreeNode implements SideNodeContainer, TopNodeContainer {
  private final List<SideNode> sides = new ArrayList<>();
  private final List<TopNode> tops = new ArrayList<>();
  /**
   * Zero insets until setBounds replaces them.
   */
  private Bounds bounds = new Bounds(0, 0, 0, 0);

  public TreeNode() {
    // Starts with one column and one row, each of size 30, so sideCount and topCount are 1 on a
    // new table.
    add(new SideNode(30));
    add(new TopNode(30));
  }

  /** Adds the column as the last one at the top level. */
  public void add(SideNode side) {
    side.attach(sides);
  }

  /** Adds the row as the last one at the top level. */
  public void add(TopNode top) {
    top.attach(tops);
  }

  /** The insets of the table around its columns and rows. */
  public Bounds getBounds() {
    return bounds;
  }

  public void setBounds(Bounds bounds) {
    this.bounds = bounds;
  }

  public int sideCount() {
    return sides.size();
  }

  public SideNode sideAt(int index) {
    return sides.get(index);
  }

  public SideNode sideNode(int index) {
    return sideAt(index);
  }

  public List<SideNode> sideNodes() {
    return Collections.unmodifiableList(sides);
  }

  public List<SideNode> getSideChildren() {
    return sideNodes();
  }

  public int topCount() {
    return tops.size();
  }

  public TopNode topAt(int index) {
    return tops.get(index);
  }

  public TopNode topNode(int index) {
    return topAt(index);
  }

  public List<TopNode> topNodes() {
    return Collections.unmodifiableList(tops);
  }

  public List<TopNode> getTopChildren() {
    return topNodes();
  }
}
