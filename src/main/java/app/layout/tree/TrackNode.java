/*
 * Keeps a tree of tracks in which each node remembers the list that holds it, either a parent's
 * children or a table's top level list, so that it can take itself out. attach is the way into
 * such a list, since apply relies on owner; a node that was never attached has a null owner, and
 * apply then does nothing. find walks the tree depth first and compares by identity.
 */
package app.layout.tree;

import app.geom.Bounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row or a column of a table: its size, its least size, its insets, the rows or columns nested
 * in it and its selection state. {@link TopNode} and {@link SideNode} give it the names their
 * callers use.
 */
abstract class TrackNode<T extends TrackNode<T>> {
  private final List<T> children = new ArrayList<>();
  /**
   * The list holding this node, set by attach and cleared by apply; it is raw so it can be a
   * table's list of SideNode or TopNode as well as a children list.
   */
  private List owner;
  private double size;
  private double minSize;
  private Bounds margins = new Bounds(0, 0, 0, 0);
  private boolean selected;

  TrackNode(double size) {
    this.size = size;
  }

  /** Adds the child as the last one nested in this one. */
  public void add(T child) {
    // The child records this node's children list as its owner, so a later apply on the child
    // takes it out of here.
    child.attach(children);
  }

  @SuppressWarnings("unchecked")
  void attach(List list) {
    list.add(this);
    owner = list;
  }

  /**
   * Deletes this one from the table or from the one it is nested in. The ones nested in it take
   * its place, so deleting the only top level column that has nested columns leaves those.
   */
  @SuppressWarnings("unchecked")
  public void apply() {
    if (owner != null) {
      // Example: the owner is [a, b, c] and b has children [x, y]; b at index 1 is removed, x goes
      // to 1 and y to 2, giving [a, x, y, c], and both now have that list as their owner.
      int index = owner.indexOf(this);
      owner.remove(index);
      for (T child : children) {
        owner.add(index++, child);
        ((TrackNode<T>) child).owner = owner;
      }
      // The detached node keeps no reference to the children it handed on.
      children.clear();
      owner = null;
    }
  }

  public int getChildCount() {
    return children.size();
  }

  public int childCount() {
    return getChildCount();
  }

  public T childAt(int index) {
    return children.get(index);
  }

  public List<T> children() {
    // Read-only view; changes go through add and apply.
    return Collections.unmodifiableList(children);
  }

  /** The height of a row, the width of a column. */
  public double getSize() {
    return size;
  }

  public void setSize(double size) {
    this.size = size;
  }

  public double getMinSize() {
    return minSize;
  }

  public void setMinSize(double minSize) {
    this.minSize = minSize;
  }

  /**
   * The insets: the room kept for headers and borders before, after and beside the nested ones or
   * the cells.
   */
  public Bounds getMargins() {
    return margins;
  }

  public void setMargins(Bounds margins) {
    this.margins = margins;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /** The selection state, under the name the delete action reads it by. */
  public boolean isSelectable() {
    return isSelected();
  }

  /** The node among the given ones and all nested in them that is the key, or null. */
  static Object find(List<? extends TrackNode<?>> nodes, Object key) {
    // Identity, not equals: the key must be the node object itself. A parent is checked before its
    // children, and the first match in list order wins.
    for (TrackNode<?> n : nodes) {
      if (n == key) {
        return n;
      }
      Object found = find(n.children, key);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
