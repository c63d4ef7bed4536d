/*
 * Chains doLayoutCore and an optional router on one graph, the core first so the router works on
 * its result; with a null router, canLayout and doLayout both come down to the core step alone.
 */
package app.layout.routing;

import app.layout.Graph;
import app.layout.Layouter;
import app.layout.LayouterBase;

/**
 * The edge routing stage: runs the core layouter, then its router, when it has one, on the result.
 */
public class EdgeRoutingStage extends LayouterBase {
  private final Layouter router;

  public EdgeRoutingStage() {
    this(null);
  }

  public EdgeRoutingStage(Layouter router) {
    this.router = router;
  }

  public boolean canLayout(Graph graph) {
    return canLayoutCore(graph) && (router == null || router.canLayout(graph));
  }

  public void doLayout(Graph graph) {
    doLayoutCore(graph);
    if (router != null) {
      router.doLayout(graph);
    }
  }
}
