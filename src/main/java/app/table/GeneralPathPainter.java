package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * NodePainter implementation that paints a general path scaled
 * to the bounds of the realizer.
 */
public class GeneralPathPainter extends AbstractPainter implements Hittable {

  private final GeneralPath path;

  /**
   * Creates a new NodePainter implementation that represents an arbitrary
   * shape defined by a <code>GeneralPath</code> instance.
   *
   * @param path the <code>GeneralPath</code> instance to represent as a shape.
   */
  public GeneralPathPainter(final GeneralPath path)
  {
    this.path = path;
  }

  protected void paintShape(final EdgeRealizer realizer, final Graphics2D gfx, boolean highlighting)
  {
      // The path is treated as unit coordinates and mapped onto the realizer bounds. The point
      // (0.5, 0.5) on bounds (10, 20, 100, 40) lands at (60, 40).
      final AffineTransform af = new AffineTransform();
      af.translate(realizer.getX(), realizer.getY());
      af.scale(realizer.getWidth(), realizer.getHeight());
      final Shape transformedPath;
      // Locking on the path guards against concurrent changes made under the same lock.
      synchronized(path) {
        transformedPath = path.createTransformedShape(af);
      }

      if (applyFill(realizer, gfx)) {
       gfx.fill(transformedPath);
      }
      if (applyOutline(realizer, gfx)) {
        gfx.draw(transformedPath);
      }
  }

  protected Color getFillColor(final EdgeRealizer realizer, final boolean emphasized)
  {
    // The emphasized flag is ignored, so this fill color is never darkened.
    return super.getFillColor(realizer, false);
  }

  public boolean containsPoint(final EdgeRealizer er, final double x, final double y)
  {
      // This is the inverse of the paint mapping. A zero width or height gives a non-finite
      // coordinate.
      final double nx = (x - er.getX()) / er.getWidth();
      final double ny = (y - er.getY()) / er.getHeight();

      return path.contains(nx, ny);
  }
}
