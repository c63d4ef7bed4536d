/*
 * Three fixed strokes, each with a small index used to write it to and read it from a stream.
 */
package app.table;

/**
 * The stroke a node outline or an edge is drawn with.
 */
public final class LineType extends RealizerStyle {
  public static final LineType LINE_1 = new LineType(0, 1, null);
  public static final LineType LINE_2 = new LineType(1, 2, null);
  public static final LineType DASHED_1 = new LineType(2, 1, new float[] {6, 4});

  /**
   * The position of each type in this array equals its index, so byIndex(t.index()) returns t.
   */
  private static final LineType[] TYPES = {LINE_1, LINE_2, DASHED_1};

  private final int index;

  private LineType(int index, float width, float[] dash) {
    super(width, dash);
    this.index = index;
  }

  /** The number that stands for this type in a stream. */
  int index() {
    return index;
  }

  static LineType byIndex(int index) {
    // Indexes outside 0 to 2 throw ArrayIndexOutOfBoundsException.
    return TYPES[index];
  }
}
