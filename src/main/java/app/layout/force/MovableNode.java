/*
 * Read and write access to the x and y of a centre.
 */
package app.layout.force;

/**
 * A node whose centre can be moved.
 */
public interface MovableNode {
    public double getX();

    public void setX(double x);

    public double getY();

    public void setY(double y);
}
