/*
 * Runs placement, then routing: the optional configurator moves the nodes first, then a new
 * EdgeRouter with default settings routes the edges. Because the router is new each time, no
 * router settings carry over between runs.
 */
package app.layout.orthogonal;

import app.layout.Graph;
import app.layout.Layouter;
import app.layout.router.edge.EdgeRouter;

/**
 * Lays a graph out orthogonally: its configurator puts the nodes on the cells of a grid, then an
 * {@link EdgeRouter} routes every edge with horizontal and vertical segments. Without a
 * configurator the nodes keep their places.
 */
public class OrthogonalLayouter implements Layouter {
  /** The grid style, the one style there is. */
  public static final byte TYPE_DEFAULT = 0;
  /** The room between neighbouring grid cells; a compact layout leaves half of it. */
  private static final double SPACING = 40;

  private final byte type;
  private boolean compact;
  private DefaultConfigurator configurator;

  public OrthogonalLayouter(byte type) {
    this.type = type;
  }

  public void setCompact(boolean compact) {
    this.compact = compact;
  }

  public void setConfigurator(DefaultConfigurator configurator) {
    this.configurator = configurator;
  }

  public boolean canLayout(Graph graph) {
    // The type is checked only here; doLayout runs the same steps whatever type was given.
    return type == TYPE_DEFAULT;
  }

  public void doLayout(Graph graph) {
    if (configurator != null) {
      // The spacing is 40, or 20 when compact is set.
      configurator.placeNodes(graph, compact ? SPACING / 2 : SPACING);
    }
    new EdgeRouter().doLayout(graph);
  }
}
