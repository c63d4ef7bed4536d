/*
 * Routes edges in two passes over the same graph: the strategy lays out orthogonal paths, then the
 * descriptor moves apart the segments that share a channel. Both parts can be swapped through
 * setters, and getStrategy returns the strategy the config itself uses, so changes made to it
 * affect later layouts.
 */
package app.layout.routing;

import app.layout.Graph;
import app.layout.Layouter;
import app.layout.LayouterBase;

/**
 * Channel edge routing: its strategy gives each edge an orthogonal path, then its descriptor
 * spreads the segments that share a channel. A new config routes with an
 * {@link OrthogonalShortestPathStrategy} and a {@link RouteDescriptor}, both with their defaults.
 */
public class RoutingConfig implements Layouter {
  /** Key of the data provider that marks the edges to route. */
  public static final Object KEY = "RoutingConfig.KEY";

  private LayouterBase strategy = new OrthogonalShortestPathStrategy();
  private RouteDescriptor descriptor = new RouteDescriptor();

  public LayouterBase getStrategy() {
    return strategy;
  }

  public void setStrategy(LayouterBase strategy) {
    this.strategy = strategy;
  }

  public void setDescriptor(RouteDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  public boolean canLayout(Graph graph) {
    return strategy.canLayout(graph) && descriptor.canLayout(graph);
  }

  /** Routes the edges with the strategy, then spreads them with the descriptor. */
  public void doLayout(Graph graph) {
    // The order matters, because the descriptor spreads the segments that this call has just
    // produced.
    strategy.doLayout(graph);
    descriptor.doLayout(graph);
  }
}
