/*
 * A node's box, kept as a Rect built from its upper left corner, width and height.
 */
package app.layout;

import app.geom.Rect;

/**
 * The box of a node: its upper left corner and its size.
 */
public class NodeSize extends Rect {
  public NodeSize(double x, double y, double width, double height) {
    super(x, y, width, height);
  }
}
