/*
 * Holds the single rendering hint key and a factory for the value that pairs a graph with the
 * highlight shape its realizers should read.
 */
package app.table;

import java.awt.RenderingHints;

/**
 * The rendering hint through which the realizers of a graph find the highlight shape of the pass
 * that paints them (see {@link HighlightPainter#getRenderingShape}).
 */
final class RenderHints {
  static final RenderingHints.Key KEY = new SloppyRectKey();

  private RenderHints() {
  }

  /** The hint value that hands the shape to the realizers of the graph. */
  static HintValue createValue(Graph graph, HighlightShape shape) {
    return new HintValue(graph, shape);
  }
}
