/*
 * Holds a port's offset from its node's centre and its PortStyle in final fields, stored as given,
 * null included.
 */
package app.layout;

import app.geom.Point;

/**
 * A place where an edge may meet a node: its offset from the node's centre and its style.
 */
public class Port {
  private final Point position;
  private final PortStyle style;

  public Port(Point position, PortStyle style) {
    this.position = position;
    this.style = style;
  }

  public Point getPosition() {
    return position;
  }

  public PortStyle getStyle() {
    return style;
  }
}
