/*
 * Appends each node it is handed to the shared list, so the list keeps the order in which the
 * hierarchy visits the nodes.
 */
package app.table;

import app.graph.Node2;
import java.util.List;
import java.util.function.Consumer;

/**
 * Adds each node the grouping hierarchy visits to the list an {@link ItemSelectorImpl} collects.
 */
final class ItemCollector implements Consumer<Node2> {
  private final List list;

  ItemCollector(ItemSelectorImpl selector, List list) {
    this.list = list;
  }

  public void accept(Node2 node) {
    list.add(node);
  }
}
