/*
 * A cell of a colour list that holds a value, its neighbours, and the owning list. The constructor
 * is package-private, so cells come only from ColorList's insert methods. Several accessor names
 * return the same value and next fields.
 */
package app.graph;

import app.util.ListCell;

/**
 * A cell of a {@link ColorList}. A removed cell keeps its links, so a cursor standing on it can
 * still move on.
 */
public class ColorListNode implements ListCell {
  /**
   * value is the element. prev and next survive removal. owner is null while the cell is unlinked,
   * and removeCell and the graph's contains checks compare against it.
   */
  Object value;
  ColorListNode prev;
  ColorListNode next;
  ColorList owner;

  ColorListNode(Object value) {
    this.value = value;
  }

  public Object value() {
    return value;
  }

  public Object getValue() {
    return value;
  }

  public Object getInfo() {
    return value;
  }

  public Object info() {
    return value;
  }

  public void setInfo(Object value) {
    this.value = value;
  }

  public ColorListNode next() {
    return next;
  }

  public ColorListNode succ() {
    return next;
  }

  public ColorListNode prev() {
    return prev;
  }
}
