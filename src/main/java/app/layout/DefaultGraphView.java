/*
 * Builds each element of a copy by asking the original element to clone itself into the new graph.
 * It overrides one spelling of every GraphView method, which ends the mutual forwarding between
 * the interface's defaults.
 */
package app.layout;

import app.graph.Container;
import app.graph.Edge;
import app.graph.Node2;
import java.util.Map;

/**
 * The copy factory for plain graphs: each node and edge of the copy is made by the original's
 * {@code cloneFor}; nothing else is handed on.
 */
public class DefaultGraphView implements GraphView {
  public Node2 resolveSource(Container context, Node2 template) {
    // The cast assumes that cloneFor on a Node2 returns a Node2.
    return (Node2) template.cloneFor(context);
  }

  public Edge resolvePath(Container context, Node2 source, Node2 target, Edge template) {
    return template.cloneFor(context, source, target);
  }

  public Container newContext() {
    // The copy is always a fresh app.layout.Graph, so every node starts with the default 30 by 30
    // box.
    return new Graph();
  }

  /**
   * Empty on purpose: no data beyond the elements themselves is carried into the copy.
   */
  public void mergeContextsWithMaps(Container target, Container original, Map nodeMap, Map edgeMap) {
  }

  public void mergeContexts(Container sub, Container subCopy) {
  }
}
