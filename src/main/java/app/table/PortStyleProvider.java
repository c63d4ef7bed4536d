/*
 * Getter and setter pairs for the fill, outline and highlight colours and the line style that port
 * painting reads.
 */
package app.table;

import java.awt.Color;

/**
 * The colours and line style ports are painted with.
 */
public interface PortStyleProvider {
  Color getFillColor();

  void setFillColor(Color color);

  Color getOutlineColor();

  void setOutlineColor(Color color);

  /** The outline colour of selected ports. */
  Color getHighlightColor();

  void setHighlightColor(Color color);

  RealizerStyle getStyle();

  void setStyle(RealizerStyle style);
}
