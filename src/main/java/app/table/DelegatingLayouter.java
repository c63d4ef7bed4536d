/*
 * Wraps another GraphView and forwards every call to it unchanged, except applyMapping, which,
 * after the delegate finishes, also hands the target container and the node and edge maps to
 * LayoutContext.applyMapping for the owning context.
 */
package app.table;

import java.util.Map;

class DelegatingLayouter implements app.layout.GraphView {
    final app.layout.GraphView delegate;
    private final LayoutContext owner;

    public app.graph.Edge createEdge(app.graph.Container sub, app.graph.Node2 source, app.graph.Node2 target, app.graph.Edge template) {
        return delegate.createEdge(sub, source, target, template);
    }

    public app.graph.Node2 createNode(app.graph.Container sub, app.graph.Node2 template) {
        return delegate.createNode(sub, template);
    }

    public app.graph.Container getGraph() {
        return delegate.getGraph();
    }

    public void applyMapping(app.graph.Container target, app.graph.Container original, Map nodeMap, Map edgeMap) {
        delegate.applyMapping(target, original, nodeMap, edgeMap);
        // Runs only after the delegate call returns, so if the delegate throws, the owner is not
        // told; the original container is not passed on to the owner.
        LayoutContext.applyMapping(owner, target, nodeMap, edgeMap);
    }

    public void copyGraph(app.graph.Container sub, app.graph.Container subCopy) {
        delegate.copyGraph(sub, subCopy);
    }

    public DelegatingLayouter(LayoutContext owner, app.layout.GraphView delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }
}
