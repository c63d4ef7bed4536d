/*
 * Extends the selection to the siblings of each selected node, meaning every child of that node's
 * parent in the cluster hierarchy. When transitive is set, it also collects everything nested
 * inside sibling folders at any depth. Every edge whose two ends were both collected is then
 * added, and both sets go to apply. An empty selection or a graph without a cluster helper changes
 * nothing.
 */
package app.table;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutKeys2;
import app.graph.tree.ClusterHelper;
import app.view.GraphView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TransitiveSelector extends SelectionBase {
  private boolean transitive;

  public TransitiveSelector(Graph graph) {
    this(graph, graph.getView());
  }

  public TransitiveSelector(Graph graph, GraphView view) {
    this(graph, view, (Graph) view.getGraph());
  }

  public TransitiveSelector(Graph graph, GraphView view, Graph copy) {
    super(graph, view, copy);
  }

  public boolean isTransitive() {
    return transitive;
  }

  public void setTransitive(boolean value) {
    transitive = value;
  }

  @Override
  protected LayoutKeys2 createHelper() {
    return null;
  }

  @Override
  protected void applySelection() {
    if (!selected.isEmpty()) {
      ClusterHelper helper = getGraph().getClusterHelper();
      if (helper != null) {
        Set selectable = new HashSet();
        Set selectableEdges = new HashSet();
        if (transitive) {
          for (Iterator it = selected.iterator(); it.hasNext(); ) {
            Node node = (Node) it.next();
            Node parent = helper.parent(node);
            for (NodeCursor nc = helper.children(parent); nc.valid(); nc.next()) {
              // depth-first walk that also collects everything inside folders
              List hierarchy = new ArrayList();
              hierarchy.add(nc.current());
              while (!hierarchy.isEmpty()) {
                // Taking from the end of the list makes it a stack, so the walk is depth-first.
                Node child = (Node) hierarchy.remove(hierarchy.size() - 1);
                // add returns false for a node already collected, so a node reached twice, such as
                // a sibling of two selected nodes, is never expanded again. Only folders have
                // their children pushed.
                if (selectable.add(child) && helper.isFolder(child)) {
                  for (NodeCursor nc2 = helper.children(child); nc2.valid(); nc2.next()) {
                    hierarchy.add(nc2.current());
                  }
                }
              }
            }
          }
        } else {
          for (Iterator it = selected.iterator(); it.hasNext(); ) {
            Node node = (Node) it.next();
            Node parent = helper.parent(node);
            for (NodeCursor nc = helper.children(parent); nc.valid(); nc.next()) {
              selectable.add(nc.current());
            }
          }
        }
        // Drops null if it was collected, so the edge scan below never sees it.
        selectable.remove(null);
        for (Iterator it = selectable.iterator(); it.hasNext(); ) {
          Node node = (Node) it.next();
          // An edge between two collected nodes is found from both ends, but the set keeps it
          // once.
          for (EdgeCursor ec = node.allEdges(); ec.valid(); ec.next()) {
            Edge edge = ec.current();
            Node other = edge.opposite(node);
            if (selectable.contains(other)) {
              selectableEdges.add(edge);
            }
          }
        }
        apply(selectable, selectableEdges);
      }
    }
  }
}
