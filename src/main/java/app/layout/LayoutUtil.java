package app.layout;

import app.geom.Point;
import java.util.Collections;

/**
 * Helpers on edge paths.
 */
public class LayoutUtil {
  /** Turns the path around, for an edge whose ends were swapped. */
  public static void reverseEdgeLayout(EdgeLayout layout) {
    Collections.reverse(layout.points);
    Point source = layout.sourcePoint;
    layout.sourcePoint = layout.targetPoint;
    layout.targetPoint = source;
  }
}
