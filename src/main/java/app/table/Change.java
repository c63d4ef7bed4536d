/*
 * Defines a change to a graph that may also produce a change recording what it did. Each operation
 * has two names, and each default forwards to the other. An implementer must therefore override at
 * least one name of each pair; otherwise the defaults call each other until the stack overflows.
 */
package app.table;

import app.graph.Container;

/**
 * A change that can be made to a graph. Making it can also give the change that records what was
 * made there. Its callers use two spellings, createChange or createChild and applyChange or
 * collectAll; each answers through the other, so a change gives one spelling of each.
 */
interface Change {
  /** Makes the change to the target graph and gives the change that records what was made. */
  default Change createChange(Container target) {
    return createChild(target);
  }

  /** Makes the change to the target graph. */
  default void applyChange(Container target) {
    collectAll(target);
  }

  default Change createChild(Container target) {
    return createChange(target);
  }

  default void collectAll(Container target) {
    applyChange(target);
  }
}
