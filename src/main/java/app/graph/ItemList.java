/*
 * An untyped ColorList that takes elements of any kind and has no cursor of its own.
 */
package app.graph;

/**
 * A list of items.
 */
public class ItemList extends ColorList<Object> {
  public ItemList() {
  }
}
