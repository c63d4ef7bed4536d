/*
 * Pairs a route with a map that gives each of its bends an anchor.
 */
package layout.router.polyline;

import java.util.HashMap;
import java.util.Map;

/**
 * What the router knows of a path besides its bends: the anchor, the allowed range, of each bend.
 */
public class PathInfo {
  final BendPath route;
  private final Map<Bend, BendAnchor> anchors = new HashMap<>();

  PathInfo(BendPath route) {
    this.route = route;
  }

  public BendAnchor getAnchor(Bend bend) {
    // Returns null for a bend that has no anchor set.
    return anchors.get(bend);
  }

  void setAnchor(Bend bend, BendAnchor anchor) {
    anchors.put(bend, anchor);
  }
}
