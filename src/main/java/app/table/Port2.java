package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.format.UnsupportedFormatException;
import app.geom.Point;

/**
 * A port of a {@link Diagram}. The location of this port is given by an (x,y) offset.
 * 
 * @see EdgeRealizer
 * 
 */
public class Port2 {
  /**
   * x and y are an offset from the realizer's center, not absolute coordinates.
   */
  protected double x;

  protected double y;

  protected Diagram owner;

  public Port2() {
    this(0, 0);
  }

  public Port2(final Port2 d) {
    this(d.x, d.y);
  }

  public Port2(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Port2 copy() {
    return new Port2(this.x, this.y);
  }

  public Port2 inverted() {
    // Rotates the offset so (x, y) becomes (y, -x). For example, (2, 5) becomes (5, -2).
    return new Port2(this.getY(), -this.getX());
  }

  void setOwner(final Diagram owner) {
    this.owner = owner;
  }

  public Diagram getOwner() {
    return this.owner;
  }

  public boolean hitTest(final EdgeRealizer nodeRealizer, double fromX, double fromY,
      double toX, double toY, final Point2D point) {

    return nodeRealizer.findIntersection(fromX, fromY, toX, toY, point);
  }

  public void paintPort(final Graphics2D g, final EdgeRealizer nodeRealizer) {
    if (Diagram.showsPorts(owner, g)) {
      // Fills a 6x6 square centered on the port, reusing the cached rectangle.
      Rectangle2D.Double rect = ShapeCache.instance().rect;
      rect.height = 6;
      rect.width = 6;
      rect.x = this.absoluteX(nodeRealizer) - 3;
      rect.y = this.absoluteY(nodeRealizer) - 3;
      g.setColor(Color.black);
      g.fill(rect);
    }
  }
  
  protected void notifyOwner() {
    // owner is null until setOwner is called, and a port without an owner invalidates nothing.
    if (this.owner != null)
      this.owner.invalidate();
   }
  
  public boolean containsPoint(double x, double y) {
    // Only a selected owner can be hit, and owner must not be null here. The hit box reaches 3
    // units from the port's absolute position on each axis.
    if ( this.owner.isSelected()) {
      // The source port is measured from the source realizer. Any other port is measured from the
      // target realizer.
      EdgeRealizer realizer = this.owner.getSourcePort() == this 
      	? EdgeRealizer.debugFlag
      	    ? this.owner.getTargetRealizer() : this.owner.getSourceRealizer()
    	: this.owner.getTargetRealizer();

      double xp = this.absoluteX(realizer);
      double yp = this.absoluteY(realizer);

      return xp - 3 <= x && xp + 3 >= x && yp - 3 <= y && yp + 3 >= y;
    }
    return false;
  }

  Point toPoint() {
    EdgeRealizer realizer = this.owner.getSourcePort() == this 
				    	? EdgeRealizer.debugFlag
				    	    ? this.owner.getTargetRealizer() : this.owner.getSourceRealizer()
				    	: this.owner.getTargetRealizer();
    return new Point(absoluteX(realizer), absoluteY(realizer));
  }
  
  public void addBounds(final Rectangle2D bbox, final EdgeRealizer root) {
    bbox.add(this.absoluteX(root), this.absoluteY(root));
  }
  
  public double getX() {
    return this.x;
  }

  public double getY() {
    return this.y;
  }

  public double absoluteX(CacheFlags nodeRealizer) {
 
    return nodeRealizer.getCenterX() + this.x;
  }

  public double absoluteY(CacheFlags nodeRealizer) {

    return nodeRealizer.getCenterY() + this.y;
  }

  public void setX(double x) {
    // The owner is invalidated before the new value is stored.
    notifyOwner();
    this.x = x;
  }

  public void setY(double y) {
    notifyOwner();
    this.y = y;
  }

  public void setLocation(double x, double y) {
    notifyOwner();
    this.x = x;
    this.y = y;
  }
  
  /**
   * Writes the state of this port to an <code>ObjectOutputStream</code>.
   * 
   * @param out
   *            the stream to write to
   * 
   * @throws IOException
   *             in case any error occurs writing to the stream
   * 
   * @see #readState(ObjectInputStream)
   */
  public void writeState(final ObjectOutputStream out) throws IOException {
    // The format is one version byte followed by x and y as floats. Writing doubles as floats
    // loses precision.
    final int version = 1;
    
    out.writeByte(version);
    out.writeFloat((float) this.x);
    out.writeFloat((float) this.y);
  }

  /**
   * Reads the state of this port from an <code>ObjectInputStream</code>. The format must match
   * the format used by <code>writeState( ObjectOutputStream )</code>
   * 
   * @param in
   *            the stream to read from
   * 
   * @throws IOException
   *             in case any error occurs reading from the stream
   * @throws ClassNotFoundException
   *             if a class could not be found
   * 
   * @see #writeState(ObjectOutputStream)
   */
  public void readState(final ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    int version = in.readByte();
    // Version 0 skips its extra byte and then falls through to the version 1 reads. Any other
    // version throws UnsupportedFormatException.
    switch (version) {
    case 0:
      // version 0 carries one extra byte that is skipped
      in.readByte();
    case 1:
      this.x = in.readFloat();
      this.y = in.readFloat();
      break;
    default:
      throw new UnsupportedFormatException();
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return "Port: (" + this.getX() + ',' + this.getY() + ')';
  }
}
