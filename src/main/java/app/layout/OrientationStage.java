/*
 * Lets a top-to-bottom core layouter serve four orientations: the graph is turned into the core's
 * frame, the core runs, and the graph is turned back. Each orientation has a pair of integer
 * matrices that are inverses of each other. transform applies one of them to every node centre, to
 * every edge's end points and to every bend. It also swaps node width and height when the matrix
 * exchanges the axes.
 */
package app.layout;

import app.geom.Point;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import java.util.ListIterator;

/**
 * Lets a core layouter that lays out from top to bottom serve every orientation: 0 top to bottom,
 * 1 left to right, 2 bottom to top, 3 right to left. The geometry is turned into the core's view
 * before the core runs and turned back afterwards.
 */
public class OrientationStage extends LayouterBase {
  // x' = m[0] x + m[1] y, y' = m[2] x + m[3] y, from the core's view to the orientation
  private static final int[][] FORWARD = {{1, 0, 0, 1}, {0, 1, 1, 0}, {1, 0, 0, -1}, {0, -1, 1, 0}};
  /**
   * Inverse of the matching FORWARD row, applied before the core runs. For orientation 3, the
   * point (10, 20) becomes (20, -10) here, and FORWARD maps it back to (10, 20).
   */
  private static final int[][] BACKWARD = {{1, 0, 0, 1}, {0, 1, 1, 0}, {1, 0, 0, -1}, {0, 1, -1, 0}};

  /**
   * Index into both tables; it must be 0 to 3, or doLayout fails on the array access.
   */
  private byte orientation;

  public void setOrientation(byte orientation) {
    this.orientation = orientation;
  }

  public byte getOrientation() {
    return orientation;
  }

  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph);
  }

  public void doLayout(Graph graph) {
    transform(graph, BACKWARD[orientation]);
    doLayoutCore(graph);
    transform(graph, FORWARD[orientation]);
  }

  private static Point map(int[] m, Point p) {
    return new Point(m[0] * p.x + m[1] * p.y, m[2] * p.x + m[3] * p.y);
  }

  /**
   * m[0] is 0 only for orientations 1 and 3, whose matrices exchange x and y, so only those swap
   * width and height.
   */
  private static void transform(Graph graph, int[] m) {
    boolean swap = m[0] == 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      Point center = map(m, graph.getCenter(node));
      if (swap) {
        graph.setSize(node, graph.getHeight(node), graph.getWidth(node));
      }
      graph.setCenter(node, center.x, center.y);
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLayout layout = graph.getEdgeLayout(ec.edge());
      layout.sourcePoint = map(m, layout.sourcePoint);
      layout.targetPoint = map(m, layout.targetPoint);
      for (ListIterator<Point> it = layout.points.listIterator(); it.hasNext();) {
        it.set(map(m, it.next()));
      }
    }
  }
}
