package app.layout;

import app.graph.GraphTransaction;
import app.graph.Node2;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.geom.Point;
import app.geom.PointCursor;
import app.geom.PointList;

/**
 * Layouter that registers all nodes and edges with a NaN coordinate in a
 * {@link GraphTransaction} before running the core layout, and finishes
 * the transaction afterwards.
 */
public class NodeSizeValidator extends LayouterBase
{
  /**
   * Delegates to the core layouter.
   */
  public boolean canLayout(final Graph graph) {
    return canLayoutCore(graph);
  }

  /**
   * Registers nodes and edges with NaN coordinates, runs the core layout
   * and finishes the transaction.
   */
  public void doLayout(final Graph graph) {
    final GraphTransaction gt = new GraphTransaction(graph);
    for(final NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node2 n = nc.node();
      final Point location = graph.getLocation(n);
      // A node is registered if either coordinate is NaN.
      if(Double.isNaN(location.getX()) || Double.isNaN(location.getY())) {
        gt.add(n);
      }
    }

    for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      final PointList bends = graph.getPoints(edge);
      for (PointCursor bc = bends.cursor(); bc.ok(); bc.next()) {
        Point bend = bc.point();
        // One NaN bend is enough; the break keeps the same edge from being added more than once.
        if (Double.isNaN(bend.getX()) || Double.isNaN(bend.getY())) {
          gt.add(edge);
          break;
        }
      }
    }
    
    // Candidates are collected from the coordinates as they are before the core layout runs.
    doLayoutCore(graph);
    gt.finish();
  }
}
