package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A Painter that delegates painting and bounds of a rectangle to its owner.
 */
class RectanglePainter implements Painter {
  
  /**
   * Painting and bounds both pass this same rectangle to the owner.
   */
  private final Rectangle2D rect;
  private final RectangleOwner owner;
    
  RectanglePainter(RectangleOwner owner, Rectangle2D rect) {
    this.owner = owner;
    this.rect = rect;
  }
  
  public void paint(Graphics2D g) {
    owner.drawRectangle(g, rect);
  }
  
  public Rectangle getBounds() {
    return owner.rectBounds(rect);
  }
}
