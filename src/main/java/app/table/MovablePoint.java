package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import app.geom.Point;
import app.graph.Edge;

/**
 * Represents a mutable bend along the path of an edge.
 * 
 */
public class MovablePoint {
    /**
     * Every method that moves, selects or looks up the edge goes through owner, so it must not be
     * null.
     */
    private Diagram owner;
    double x;
    double y;
    private boolean selected;

    public Edge getEdge() {
        return owner.getEdge();
    }

    protected MovablePoint( Diagram aOwner, double ax, double ay ) {
        owner = aOwner;
        this.x = ax;
        this.y = ay;
    }
    
    public Diagram getOwner() {
        return owner;
    }

    /**
     * Sets the location of this bend to the specified position for x, y and notifies the owner.
     * 
     * @param ax
     *            the new x coordinate of this bend point.
     * @param ay
     *            the new y coordinate of this bend point.
     */
    public void setLocation( double ax, double ay ) {
        double oldX = this.x;
        double oldY = this.y;
        this.x = ax;
        this.y = ay;
        // bendMoved is called after the new coordinates are stored and receives the previous ones.
        // Invalidation follows it.
        owner.bendMoved( this, oldX, oldY );
        owner.invalidate();
    }

    /**
     * Translates this bend point to a new location.
     * 
     * @param ax
     *            the x translation
     * @param ay
     *            the y translation
     */
    public void translate( double ax, double ay ) {
        this.x += ax;
        this.y += ay;
        // Subtracting the delta recovers the old position. Moving (10, 20) by (3, -4) gives (13,
        // 16) and reports (10, 20).
        owner.bendMoved( this, x - ax, y - ay );
        owner.invalidate();
    }

    /**
     * Returns the x-coordinate of the bend.
     */
    public double getX() {
        return this.x;
    }

    /**
     * Returns the y-coordinate of the bend.
     */
    public double getY() {
        return this.y;
    }

    public boolean isSelected() {
        return selected;
    }
    
    Point toPoint() {
        return new Point( getX(), getY() );
    }
    
    public void setSelected( boolean selected ) {
        // Fires only on an actual change, and only when the owner belongs to a graph.
        if( selected != this.selected ) {
            this.selected = selected;
            Graph graph = owner.getGraph();
            if( graph != null )
                graph.fireSelectionChanged( this );
        }
    }
    
    /**
      * Returns <tt>true</tt> if the point (<tt>x</tt>, <tt>y</tt>) is within the bend.
      */
    public boolean isNear( double ax, double ay ) {
        // The test is strictly inside a radius of 5, using squared distance below 25. An offset of
        // (3, 4) gives exactly 25, which does not count as near.
        return ( this.x - ax ) * ( this.x - ax ) + ( ay - y ) * ( ay - y ) < 25;
    }

    /**
      * Returns <tt>true</tt> if the bend lies within a specified rectangle.
      *
      * @param x
      *			the x coordinate of the upper-left corner of the rectangle.
      * @param y
      *			the y coordinate of the upper-left corner of the rectangle.
      * @param w
      *			the width of the rectangle.
      * @param h
      *			the height of the rectangle.
      * @return <tt>true</tt> if the bend lies within the rectangle.
      */
    public boolean intersects(double x, double y, double w, double h)
    {
      // All four edges are inclusive, so a bend lying on the rectangle's border counts as inside.
      return this.x <= x + w && this.x >= x && this.y <= y + h && this.y >= y;
    }
    
    /**
      * Paints this bend point on the specified graphics context.
      * @param g the graphics context.
      */
    public void paint(Graphics2D g)
    {
      paintHandleColored(g, x, y, Color.black);
    }

    public static void paintHandle( Graphics2D g, double ax, double ay ) {
        paintHandleColored( g, ax, ay, Color.black );
    }
    
    /**
     * Fills four 4x4 squares spanning ax-5..ax-1 and ax+1..ax+5, leaving a 2-unit gap around the
     * center. The cached rectangle is reused, and color and stroke are restored afterwards.
     */
    public static void paintHandleColored(Graphics2D g, double ax, double ay, Color color)
    {
      Color oldColor = g.getColor();
      Rectangle2D.Double rc = ShapeCache.instance().rect;
      rc.height = 4;
      rc.width = 4;
      Stroke oldStroke = g.getStroke();
      g.setStroke(PortStyle.DEFAULT_STROKE);
      g.setColor(color);
      rc.x = ax - 5;
      rc.y = ay - 5;
      g.fill(rc);
      rc.x = ax + 1;
      rc.y = ay + 1;
      g.fill(rc);
      rc.x = ax - 5;
      rc.y = ay + 1;
      g.fill(rc);
      rc.x = ax + 1;
      rc.y = ay - 5;
      g.fill(rc);
      g.setColor(oldColor);
      g.setStroke(oldStroke);
    }

    /**
     * Returns a string representation of the point.
     */
    public String toString() {
        return new StringBuffer().append( "(" ).append( this.x ).append( ' ' ).append( this.y ).append( ')' )
                .toString();
    }
    
    
}
