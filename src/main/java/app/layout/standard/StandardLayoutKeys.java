/*
 * Lays the nodes out left to right in one row at y = 0. With grouping, the row is nested
 * recursively, and each group node that has children is sized to wrap the row of its children.
 * configure only switches the edge and label stages on or off, and arrange does the placing.
 */
package app.layout.standard;

import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.tree.ClusterHelper;
import app.layout.Graph;
import app.layout.LayoutKeys2;
import app.layout.MultiStageLayouter;
import app.layout.router.edge.EdgeRouter;
import app.layout.routing.EdgeRoutingStage;

/**
 * Settings of a plain layout: the nodes side by side in a row, the given spacing apart. With
 * grouping, each group node of the graph's grouping hierarchy is laid around a row of its own
 * children, the spacing inside its border. Edge routing adds an orthogonal routing stage, labeling
 * the label stage.
 */
public class StandardLayoutKeys extends LayoutKeys2 {
  private boolean edgeRoutingEnabled;
  private double spacing = 10;
  private boolean labelingEnabled;
  private boolean groupingEnabled;

  public void setEdgeRoutingEnabled(boolean enabled) {
    edgeRoutingEnabled = enabled;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public void setLabelingEnabled(boolean enabled) {
    labelingEnabled = enabled;
  }

  public void setGroupingEnabled(boolean enabled) {
    groupingEnabled = enabled;
  }

  protected void configure(MultiStageLayouter layouter) {
    // The routing stage is always installed, and the flag below only turns it on or off.
    layouter.setEdgeStage(new EdgeRoutingStage(new EdgeRouter()));
    layouter.setEdgeStageEnabled(edgeRoutingEnabled);
    layouter.setLabelStageEnabled(labelingEnabled);
  }

  protected void arrange(Graph graph) {
    // The flat row is used when grouping is off, and also when forGraph gives null.
    ClusterHelper helper = groupingEnabled ? ClusterHelper.forGraph(graph) : null;
    if (helper != null) {
      placeRow(graph, helper, null, 0, 0);
      return;
    }
    double x = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      graph.setLocation(nc.node(), x, 0);
      x += graph.getWidth(nc.node()) + spacing;
    }
  }

  /**
   * Places the children of the parent (the top level nodes for null) side by side from (x, y), and
   * each group that has children around them. Returns the width and the height of the row.
   */
  private double[] placeRow(Graph graph, ClusterHelper helper, Node parent, double x, double y) {
    double left = x;
    double height = 0;
    for (NodeCursor nc = helper.getChildren(parent); nc.ok(); nc.next()) {
      Node node = nc.node();
      if (helper.isGroupNode(node) && helper.getChildren(node).ok()) {
        // The children are placed first, spacing inside the group's corner, so the group's size
        // can be taken from the row they make.
        double[] inner = placeRow(graph, helper, node, x + spacing, y + spacing);
        graph.setLocation(node, x, y);
        graph.setSize(node, inner[0] + 2 * spacing, inner[1] + 2 * spacing);
      } else {
        graph.setLocation(node, x, y);
      }
      x += graph.getWidth(node) + spacing;
      height = Math.max(height, graph.getHeight(node));
    }
    // For example, spacing 10 and widths 30 and 20 starting at x = 0 place the nodes at 0 and 40,
    // leave x at 70 and give the width 60. With no children, x - spacing - left is negative, so
    // the width is clamped to 0.
    return new double[] {Math.max(0, x - spacing - left), height};
  }
}
