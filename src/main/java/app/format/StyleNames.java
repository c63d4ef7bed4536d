/*
 * Converts between the table's line and arrow types and the width, style and arrow words the text
 * formats use, in both directions, so that writing and reading agree.
 */
package app.format;

import app.table.ArrowType;
import app.table.LineType;

/**
 * The names the text formats (GML, XGML and GraphML) give to line types and arrows: a line type is
 * a width, 2 for {@link LineType#LINE_2} and 1 otherwise, and the style {@code dashed} for
 * {@link LineType#DASHED_1}; the arrows of an edge are {@code none}, {@code first} (at the
 * source), {@code last} (at the target) or {@code both}. Colours are written by
 * {@link GmlFormat#colorToHex(java.awt.Color)}.
 */
public final class StyleNames {
  private StyleNames() {
  }

  public static int lineWidth(LineType type) {
    return type == LineType.LINE_2 ? 2 : 1;
  }

  public static boolean isDashed(LineType type) {
    return type == LineType.DASHED_1;
  }

  /** The line type of the width and style; null width and style give the fallback. */
  public static LineType lineType(Number width, Object style, LineType fallback) {
    if ("dashed".equals(style)) {
      return LineType.DASHED_1;
    }
    if (width == null && style == null) {
      return fallback;
    }
    // A style other than dashed, or a width alone, is decided by width: 2 or 2.5 gives LINE_2, and
    // 1.5 gives LINE_1. A style with no width also gives LINE_1.
    return width != null && width.doubleValue() >= 2 ? LineType.LINE_2 : LineType.LINE_1;
  }

  public static String arrows(ArrowType source, ArrowType target) {
    boolean first = source != ArrowType.NONE;
    boolean last = target != ArrowType.NONE;
    // Any arrow type other than NONE counts as an arrow. Reading it back gives STANDARD, so other
    // arrow types do not survive a round trip.
    return first ? last ? "both" : "first" : last ? "last" : "none";
  }

  public static ArrowType sourceArrow(Object arrows) {
    return "first".equals(arrows) || "both".equals(arrows) ? ArrowType.STANDARD : ArrowType.NONE;
  }

  public static ArrowType targetArrow(Object arrows) {
    return "last".equals(arrows) || "both".equals(arrows) ? ArrowType.STANDARD : ArrowType.NONE;
  }
}
