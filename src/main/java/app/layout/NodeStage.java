/*
 * Wraps a core layouter so that it may move nodes but not resize them. Widths and heights are
 * recorded first, then the core runs. Each recorded node is then given its old size back, centred
 * on the centre the core chose.
 */
package app.layout;

import app.graph.Node;
import app.graph.NodeCursor;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the node sizes: after the core layouter has run, each node gets back the size it had
 * before, around its new centre.
 */
public class NodeStage extends LayouterBase {
  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(Graph graph) {
    Map<Node, double[]> sizes = new HashMap<>();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      // Only nodes present before the core runs are recorded; nodes the core adds keep whatever
      // size it gives them.
      sizes.put(nc.node(), new double[] {graph.getWidth(nc.node()), graph.getHeight(nc.node())});
    }
    doLayoutCore(graph);
    for (Map.Entry<Node, double[]> entry : sizes.entrySet()) {
      Node node = entry.getKey();
      double cx = graph.getCenter(node).x;
      double cy = graph.getCenter(node).y;
      // The centre is read before setSize so that the node can be put back around it, whatever
      // setSize does to its location.
      graph.setSize(node, entry.getValue()[0], entry.getValue()[1]);
      graph.setCenter(node, cx, cy);
    }
  }
}
