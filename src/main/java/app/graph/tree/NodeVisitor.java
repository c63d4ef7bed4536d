/*
 * Callback that TableSource.visitGraphs invokes on the root graph and on every folder node's inner
 * graph.
 */
package app.graph.tree;

import app.graph.Container;

/**
 * Called once for each graph of a grouping hierarchy: the root graph and every inner graph.
 */
interface NodeVisitor {
    void visitGraph(Container graph);
}
