package app.table;

import app.graph.Container;

/**
 * {@link ContainerCollector} under the name the changes of edges use.
 */
abstract class ContainerNode extends ContainerCollector {
  ContainerNode(Container tree) {
    super(tree);
  }
}
