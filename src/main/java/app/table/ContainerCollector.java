/*
 * Keeps the graph a change was made for, fixed at construction, for subclasses in the package to
 * read.
 */
package app.table;

import app.graph.Container;

/**
 * A change that starts from elements of one graph, the one it was made for.
 */
abstract class ContainerCollector implements Change {
  final Container container;

  ContainerCollector(Container container) {
    this.container = container;
  }
}
