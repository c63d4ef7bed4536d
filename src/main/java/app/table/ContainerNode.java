/*
 * Passes the graph to the superclass and keeps it again in a second field, so both fields name the
 * same graph.
 */
package app.table;

import app.graph.Container;

/**
 * {@link ContainerCollector} under the name the changes of edges use.
 */
abstract class ContainerNode extends ContainerCollector {
  /** The graph the change was made for, under the name the changes of edges read it by. */
  final Container node;

  ContainerNode(Container tree) {
    super(tree);
    this.node = tree;
  }
}
