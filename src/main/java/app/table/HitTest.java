package app.table;

import java.awt.geom.Point2D;

/**
 * Encapsulates answers to the hit test question.
 */
public interface HitTest {

  /**
   * Returns <code>true</code> if and only if the coordinate (x,y) hits the
   * specified graph item.
   * @param item
   *          the item to test.
   * @param x
   *          the x coordinate of the hit point.
   * @param y
   *          the y coordinate of the hit point.
   * @param width
   *          a delta that determines sensitive boundaries.
   * @param height
   *          a delta that determines sensitive boundaries.
   * @param outline
   *          workspace the method may write hit locations to.
   */
  public boolean hits(EdgeRealizer item, double x, double y, double width,
      double height, Point2D outline);
}
