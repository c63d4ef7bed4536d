/*
 * Visitor that, for each graph it visits, attaches the table source's listener as a graph listener
 * and, for view graphs, also as a view listener. It then appends that graph's selected nodes to
 * the list passed in at construction, so one list gathers the selection across every visited
 * graph.
 */
package app.graph.tree;

import app.graph.Container;
import app.graph.NodeCursor;
import app.table.ElementPeer;
import app.table.Graph;

import java.util.ArrayList;

class SelectionCollector
implements NodeVisitor {
    private final ArrayList selected;
    private final TableSource tableSource;

    SelectionCollector(TableSource tableSource, ArrayList selected) {
        this.tableSource = tableSource;
        this.selected = selected;
    }

    @Override
    public void visitGraph(Container graph) {
        graph.addListener(TableSource.getListener(this.tableSource));
        if (graph instanceof Graph) {
            Graph viewGraph = (Graph)graph;
            // The same listener object must also be an ElementPeer, or this cast fails.
            viewGraph.addViewListener((ElementPeer)TableSource.getListener(this.tableSource));
            NodeCursor nc = viewGraph.nodes();
            while (nc.ok()) {
                if (viewGraph.isSelected(nc.node())) {
                    this.selected.add(nc.node());
                }
                nc.next();
                if (ClusterHelper.controlFlag != 0) break;
            }
        }
    }
}
