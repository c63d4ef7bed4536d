/*
 * Keeps the view and the current pass's context for the helpers that subclass it, and gives them
 * empty hooks to override. initialize stores the view. updateGroupSpans and updateCurrentGroup
 * each replace the stored context, and release drops both. So getView returns null before
 * initialize and after release, and getContext stays null until the first pass starts.
 */
package layout.router.polyline;

import java.util.List;

/**
 * Base of the router's helpers that take part in routing: the router hands it its view when it
 * starts, each pass's context, and asks it at each edge. The hooks do nothing here.
 */
class RouteBase {
  private DiagramView view;
  private RoutingContext context;

  /** Called before the first pass. */
  protected void initialize(DiagramView view) {
    this.view = view;
  }

  /** Called when routing is done. */
  protected void release() {
    view = null;
    context = null;
  }

  /** Called at the start of a pass, before its first edge. */
  protected void updateGroupSpans(RoutingContext context) {
    this.context = context;
  }

  /** Called before the current edge of the context is routed. */
  protected void updateCurrentGroup(RoutingContext context) {
    // Stores the context again for each edge. An override that skips the super call keeps the
    // context stored at the start of the pass.
    this.context = context;
  }

  /** Called after the current edge of the context got its new path. */
  protected void onEdgeChanged(RoutingContext context) {
  }

  /** Called at the end of a pass. */
  protected void routeGroups(RoutingContext context) {
  }

  /** Adds the bends that the current edge may share with the paths routed before it. */
  protected void addGroupBends(List bends) {
  }

  protected DiagramView getView() {
    return view;
  }

  protected RoutingContext getContext() {
    return context;
  }
}
