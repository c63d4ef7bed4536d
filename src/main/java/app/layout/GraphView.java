/*
 * Makes the elements of a graph copy. Every method has two spellings, and each default forwards to
 * the other. An implementation must override one of each pair; if it overrides neither, a call
 * bounces between the two defaults until the stack overflows. DefaultGraphView overrides the
 * resolve/newContext/merge spellings.
 */
package app.layout;

import app.graph.Container;
import app.graph.Edge;
import app.graph.Node2;
import java.util.Map;

/**
 * Makes the elements of a copy of a graph: the copy factory. Its callers use two spellings of each
 * method: createNode or resolveSource, createEdge or resolvePath, getGraph or newContext,
 * applyMapping or mergeContextsWithMaps, copyGraph or mergeContexts. Each spelling answers through
 * the other, so an implementor gives one spelling of each method.
 */
public interface GraphView {
  /** A node of the graph sub that stands for the template. */
  default Node2 createNode(Container sub, Node2 template) {
    return resolveSource(sub, template);
  }

  /** An edge of the graph sub between the given nodes that stands for the template. */
  default Edge createEdge(Container sub, Node2 source, Node2 target, Edge template) {
    return resolvePath(sub, source, target, template);
  }

  /** A new, empty graph for a copy. */
  default Container getGraph() {
    return newContext();
  }

  /**
   * Told, once the copy is made, which copy stands for each node and edge of the original: the
   * maps go from the original's elements to the copy's.
   */
  default void applyMapping(Container target, Container original, Map nodeMap, Map edgeMap) {
    // The maps are raw types, so the key and value classes are not checked here.
    mergeContextsWithMaps(target, original, nodeMap, edgeMap);
  }

  /** Hands what belongs to the original graph as a whole on to the copy. */
  default void copyGraph(Container sub, Container subCopy) {
    mergeContexts(sub, subCopy);
  }

  /**
   * These five defaults point back at the spellings above; overriding either side of a pair ends
   * the loop for that pair.
   */
  default Node2 resolveSource(Container context, Node2 template) {
    return createNode(context, template);
  }

  default Edge resolvePath(Container context, Node2 source, Node2 target, Edge template) {
    return createEdge(context, source, target, template);
  }

  default Container newContext() {
    return getGraph();
  }

  default void mergeContextsWithMaps(Container target, Container original, Map nodeMap, Map edgeMap) {
    applyMapping(target, original, nodeMap, edgeMap);
  }

  default void mergeContexts(Container sub, Container subCopy) {
    copyGraph(sub, subCopy);
  }
}
