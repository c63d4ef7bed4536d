/*
 * Presents a node's geometry as a Rectangle2D. Position and size are read from the wrapped node on
 * every call, so the rectangle follows the node as it moves or resizes, while setRect leaves it
 * unchanged.
 */
package app.table;

import java.awt.geom.Rectangle2D;

final class NodeBounds extends Rectangle2D
{
	private final CacheFlags node;

	protected NodeBounds( CacheFlags node )
	{
		this.node = node;
	}

	public Rectangle2D createIntersection( Rectangle2D r )
	{
		return null;
	}

	public Rectangle2D createUnion( Rectangle2D r )
	{
		return null;
	}

	public int outcode( double x, double y )
	{
		return 0;
	}

	public void setRect( double x, double y, double w, double h )
	{
	}

	public double getHeight()
	{
		return this.node.getHeight();
	}

	public double getWidth()
	{
		return this.node.getWidth();
	}

	public double getX()
	{
		return this.node.getX();
	}

	public double getY()
	{
		return this.node.getY();
	}

	public boolean isEmpty()
	{
		return false;
	}
}
