/*
 * Immutable pair of a key and a highlight shape, carried as a rendering hint value so that a
 * painter can find the shape it fills for a graph.
 */
package app.table;

/**
 * The value of the {@link RenderHints#KEY} rendering hint: the highlight shape a
 * {@link HighlightPainter} fills for one graph while it paints it. The key names the graph.
 */
final class HintValue extends SetUtil {
  private final Object key;
  private final HighlightShape shape;

  HintValue(Object key, HighlightShape shape) {
    this.key = key;
    this.shape = shape;
  }

  Object getKey() {
    return key;
  }

  HighlightShape getShape() {
    return shape;
  }
}
