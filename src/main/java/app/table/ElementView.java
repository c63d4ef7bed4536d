/*
 * Converts a click to world coordinates and hit-tests the realizers of the model graph, nodes or
 * edges according to the selection's kind. Only the first hit is added, and then the derived graph
 * is refreshed.
 */
package app.table;

import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import java.awt.event.MouseEvent;

/**
 * The mode of an element selection in a view of its model graph: a click on a node, or on an edge
 * for an edge selection, adds it to the selection and refreshes the derived graph. A selection that
 * keeps one element takes the clicked one in place of the last.
 */
final class ElementView extends InteractionBase {
  private final ElementSelection selection;

  ElementView(ElementSelection selection) {
    this.selection = selection;
  }

  public void mouseClicked(MouseEvent e) {
    // Clicks are ignored before the mode has a view, or in a view that shows another graph.
    if (view == null || getGraph() != selection.getGraph()) {
      return;
    }
    Graph graph = getGraph();
    double x = toWorldX(e.getX());
    double y = toWorldY(e.getY());
    if (selection.getKind() == ElementSelection.NODE_KIND) {
      // the node listed last is drawn last, on top of the others
      NodeCursor nc = graph.nodes();
      for (nc.toLast(); nc.ok(); nc.prev()) {
        if (graph.getRealizer(nc.node()).contains(x, y)) {
          selection.addNode(nc.node());
          selection.refresh();
          return;
        }
      }
    } else {
      // Edges are tried in list order, so where edges overlap the earlier one wins.
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        if (graph.getRealizer(ec.edge()).contains(x, y)) {
          selection.addEdge(ec.edge());
          selection.refresh();
          return;
        }
      }
    }
  }
}
